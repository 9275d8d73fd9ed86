/*
 * Holds the shared RequestQueue and an optional token. Other services add requests to the queue
 * directly, while enqueue also writes the token onto an ApiRequest.
 */
package app.services

import app.remote.ApiRequest
import com.android.volley.RequestQueue
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken

/**
 * The app's Volley queue, through which the JSON and SOAP requests to the server go. Requests
 * enqueued here carry the token last set with [setAuthToken], if any.
 */
class DataService(private val requestQueue: RequestQueue) {
    /**
     * Null until setAuthToken is called; each later call replaces the earlier token.
     */
    private var authToken: AccessToken? = null

    fun getRequestQueue(): RequestQueue = requestQueue

    fun setAuthToken(token: AccessToken) {
        authToken = token
    }

    fun enqueue(request: ApiRequest<*>) {
        // The header value is the token type, a space, then the access token. Without a token, the
        // request is queued with its authorization left as it was.
        authToken?.let { request.authorization = "${it.token_type} ${it.access_token}" }
        requestQueue.add(request)
    }
}
