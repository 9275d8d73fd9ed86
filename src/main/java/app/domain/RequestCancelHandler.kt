package app.domain

import app.lorrenor.soap.GetLocationsRequest
import kotlinx.coroutines.CompletionHandler

/**
 * A [CompletionHandler] that cancels the in-flight [GetLocationsRequest] when the waiting continuation is cancelled.
 */
internal class RequestCancelHandler(private val request: GetLocationsRequest) : CompletionHandler {
    /**
     * Cancels the request whatever the cause, including normal completion.
     */
    override fun invoke(cause: Throwable?) {
        request.cancel()
    }
}
