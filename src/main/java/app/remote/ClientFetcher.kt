/*
 * Fetches one client for a ClientRequest by running a GetClientsRequest and suspending until one
 * of its listeners fires. Both listeners hold the same continuation. The error listener throws the
 * VolleyError to the caller, and the success listener returns the client taken from the response.
 * Cancelling the calling coroutine cancels the request.
 */
package app.remote

import app.model.ClientRepository
import app.params.ClientRequest
import app.lorrenor.soap.GetClientsRequest
import com.android.volley.Response
import com.android.volley.VolleyError
import com.weldaza.fma.model.Client
import com.weldaza.fma.model.GetClientsResponse
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ClientFetcher : ClientRepository {
    override suspend fun getClient(params: ClientRequest): Client {
        return suspendCancellableCoroutine { continuation ->
            val getClientsRequest = GetClientsRequest(
                ErrorListener(continuation),
                SuccessListener(continuation),
                params.clientId,
                params.siteId,
                params.subscriberId.toString()
            )

            // The hook is attached before execute, so a cancellation that arrives while the
            // request is in flight reaches it.
            continuation.invokeOnCancellation {
                getClientsRequest.cancel()
            }

            // The request starts only after both listeners and the cancellation hook are in place.
            getClientsRequest.execute()
        }
    }

    private class ErrorListener(private val continuation: CancellableContinuation<Client>) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            continuation.resumeWithException(error)
        }
    }

    private class SuccessListener(private val continuation: CancellableContinuation<Client>) : Response.Listener<GetClientsResponse> {
        override fun onResponse(response: GetClientsResponse) {
            // Only the response's client field is returned, and the rest of the response is
            // dropped.
            continuation.resume(response.client)
        }
    }
}
