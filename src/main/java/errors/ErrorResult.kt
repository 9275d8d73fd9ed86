/*
 * Sorts a failed token request by who is at fault. A 4xx or 5xx reply carries its HttpError, and
 * any other failure carries its plain exception.
 */
package errors

/** A failed token request, sorted by who is at fault. */
sealed class ErrorResult {
    abstract val exception: Exception

    /** A 4xx reply: the request or its credentials were refused. */
    data class ClientError(override val exception: HttpError) : ErrorResult()

    /** A 5xx reply. */
    data class ServerError(override val exception: HttpError) : ErrorResult()

    /** Anything else: no reply, an unreadable one, an unexpected status. */
    data class UnknownError(override val exception: Exception) : ErrorResult()
}
