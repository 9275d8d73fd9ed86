/*
 * Sorts exceptions into ErrorResult kinds by HTTP status: 400–499 is a client error, 500 and above
 * is a server error, and anything else is unknown.
 */
package auth.oauth

import errors.ErrorResult
import errors.HttpError

val errorMapper: (Exception) -> ErrorResult = { exception ->
    if (exception is HttpError) {
        // A status below 400, such as 302, matches neither check and becomes UnknownError, as does
        // any exception that is not an HttpError.
        when {
            exception.isClientError() -> ErrorResult.ClientError(exception)
            exception.isServerError() -> ErrorResult.ServerError(exception)
            else -> ErrorResult.UnknownError(exception)
        }
    } else ErrorResult.UnknownError(exception)
}

fun HttpError.isClientError() = statusCode in 400..499
fun HttpError.isServerError() = statusCode >= 500
