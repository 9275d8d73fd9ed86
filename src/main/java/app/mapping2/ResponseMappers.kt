package app.mapping2

import retrofit2.Response

// Returns the body of a successful response, null for a 404, and otherwise throws the mapped error body.
internal fun <T> Response<T>.unwrapResponse(): T? {
    // A 404 is treated as "no data" and returns null rather than raising an error.
    return if (isSuccessful) {
        body()
    } else {
        // Any other failing status is thrown as an ApiException built from the error body with
        // that same code.
        when (code()) {
            404 -> null
            else -> throw errorBody().toErrorResponse(code())
        }
    }
}
