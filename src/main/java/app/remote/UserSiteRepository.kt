/*
 * Exposes the remote user service's site listing and site removal as suspending calls. Each call
 * passes a success and error listener pair that shares one continuation. The first pair converts
 * the returned array of sites to a list. The second pair resumes with Unit because removal returns
 * no body. Errors from either call are thrown to the caller as the VolleyError.
 */
package app.remote

import app.model.UserSiteRepository
import app.services.RemoteUserService
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mindbodyonline.domain.UserSite
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class UserSiteRepositoryImpl (private val remoteUserService: RemoteUserService) : UserSiteRepository {

    override suspend fun getUserSites(): List<UserSite> = suspendCancellableCoroutine { continuation ->
        remoteUserService.getUserSites(
            SuccessListener(continuation),
            ErrorListener(continuation)
        )
    }

    /**
     * The explicit Unit type argument is needed because the function declares no return type to
     * infer it from.
     */
    override suspend fun removeUserSite(userId: Long, subscriberId: Long) = suspendCancellableCoroutine<Unit> { continuation ->
        remoteUserService.removeUserSite(
            userId,
            subscriberId,
            SuccessListener2(continuation),
            ErrorListener2(continuation)
        )
    }

    private class SuccessListener(private val continuation: CancellableContinuation<List<UserSite>>) : Response.Listener<Array<UserSite>> {
        override fun onResponse(response: Array<UserSite>) {
            // asList wraps the array as a list view, so an empty array gives an empty list rather
            // than an error.
            continuation.resume(response.asList())
        }
    }

    private class ErrorListener(private val continuation: CancellableContinuation<List<UserSite>>) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            continuation.resumeWithException(error)
        }
    }

    private class SuccessListener2(private val continuation: CancellableContinuation<Unit>) : Response.Listener<Void> {
        /**
         * The nullable Void body is ignored, and completing alone means the site was removed.
         */
        override fun onResponse(response: Void?) {
            continuation.resume(Unit)
        }
    }

    private class ErrorListener2(private val continuation: CancellableContinuation<Unit>) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            continuation.resumeWithException(error)
        }
    }
}
