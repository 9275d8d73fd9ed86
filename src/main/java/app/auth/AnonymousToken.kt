/*
 * Fetches a client-credentials token by posting to the sign-in service through the app's Volley
 * queue, and turns the Volley callbacks into one suspending call. Each success also stores the
 * token in current, so other code can read the last one without suspending.
 */
package app.auth

import app.helpers.UrlBuilder
import app.model.ApiProvider
import app.network.ObjectRequest
import app.services.DataService
import com.android.volley.Request
import com.android.volley.Response
import com.mindbodyonline.android.auth.okhttp.data.remote.result.OAuthAccessToken
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The token of an anonymous visitor: a client-credentials grant from the sign-in service's
 * connect/token endpoint, kept as [current] for the calls made before anyone signs in.
 */
class AnonymousToken(
    private val dataService: DataService,
    private val environmentManager: ApiProvider,
) {
    /** The last token the service gave; null before the first. */
    @Volatile
    var current: OAuthAccessToken? = null
        private set

    /**
     * Every call sends a new request and never checks current first, so two callers get two
     * tokens. The grant type goes as a request param, and the headers are the base headers.
     */
    suspend operator fun invoke(): OAuthAccessToken = suspendCancellableCoroutine { continuation ->
        dataService.getRequestQueue().add(
            ObjectRequest(
                Request.Method.POST,
                "${environmentManager.getApi().authUrl}connect/token",
                OAuthAccessToken::class.java,
                UrlBuilder.createBaseHeaders(),
                mapOf("grant_type" to "client_credentials"),
                Response.Listener { token ->
                    current = token
                    // current is written before resuming, so it already holds the new token when
                    // invoke returns to its caller.
                    continuation.resume(token)
                },
                Response.ErrorListener { error -> continuation.resumeWithException(error) },
            )
        )
    }
}
