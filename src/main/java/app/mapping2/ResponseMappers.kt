package app.mapping2

import yn.t_2

// Returns the body of a successful response, null for a 404, and otherwise throws the mapped error body.
internal fun <T> t_2<T>.unwrapResponse(): T? {
    // A 404 is treated as "no data" and returns null rather than raising an error.
    return if (e()) {
        a()
    } else {
        // Any other failing status is thrown as an ApiException built from the error body with
        // that same code.
        when (b()) {
            404 -> null
            else -> throw d().toErrorResponse(b())
        }
    }
}
