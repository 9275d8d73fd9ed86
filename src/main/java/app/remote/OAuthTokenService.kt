/*
 * Obtains OAuth access tokens by POSTing form parameters to the current environment's authUrl
 * followed by connect/token. Both public methods take the base headers, build a parameter map and
 * pass it with their continuation to addTokenRequest. That method queues an ObjectRequest on the
 * data service's request queue. It resumes with the parsed OAuthAccessToken or throws the Volley
 * error.
 */
package app.remote

import app.helpers.UrlBuilder
import app.model.ApiProvider
import app.model.AuthTokenService
import app.network.ObjectRequest
import app.services.DataService
import com.android.volley.Request
import com.android.volley.Response
import com.mindbodyonline.android.auth.okhttp.data.remote.result.OAuthAccessToken
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class OAuthTokenService(
    private val mbDataService: DataService,
    private val environmentManager: ApiProvider
) : AuthTokenService {

    /**
     * The endpoint is resolved on each request, so it follows the environment active at call time.
     * Because authUrl and connect/token are joined directly, authUrl needs a trailing slash: an
     * authUrl ending in /identity/ yields /identity/connect/token.
     */
    private fun addTokenRequest(
        headers: Map<String, String>,
        body: Map<String, String>,
        continuation: Continuation<OAuthAccessToken>
    ) {
        mbDataService.getRequestQueue().add(
            ObjectRequest(
                Request.Method.POST,
                "${environmentManager.getApi().authUrl}connect/token",
                OAuthAccessToken::class.java,
                headers,
                body,
                Response.Listener { response ->
                    continuation.resume(response)
                },
                Response.ErrorListener { error ->
                    continuation.resumeWithException(error)
                }
            )
        )
    }

    // Given a refresh token, generate a new access token
    override suspend fun refreshAccessToken(
        basicAuth: String,
        refreshToken: String,
        scope: String,
        grantType: String
    ): OAuthAccessToken {
        // The refresh flow sends exactly three body fields, which are scope, grant type and the
        // refresh token.
        val headers = UrlBuilder.createBaseHeaders()
        return suspendCancellableCoroutine { cont ->
            addTokenRequest(
                headers,
                mapOf(
                    "scope" to scope,
                    "grant_type" to grantType,
                    "refresh_token" to refreshToken
                ),
                cont
            )
        }
    }

    /**
     * The password flow always sends username, password, scope and grant type, plus one optional
     * field.
     */
    override suspend fun authenticateToken(
        basicAuth: String,
        username: String,
        password: String,
        scope: String,
        grantType: String,
        subscriberId: Long?
    ): OAuthAccessToken {
        val headers = UrlBuilder.createBaseHeaders()
        return suspendCancellableCoroutine { cont ->
            val parameters = mutableMapOf(
                "username" to username,
                "password" to password,
                "scope" to scope,
                "grant_type" to grantType
            )

            // SubscriberId is added only when it is non-null, written as its decimal string, so 42
            // is sent as "42".
            subscriberId?.let {
                parameters["SubscriberId"] = it.toString()
            }

            addTokenRequest(
                headers,
                parameters,
                cont
            )
        }
    }
}
