/*
 * Wraps AppAuth's callback-based token request in a suspending call. It creates a fresh
 * authorization service for each exchange and disposes of it whatever the outcome.
 */
package app.analytics

import app.auth.ThirdPartyAuthException
import app.remote.AuthServiceProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The second half of a browser sign-in: the authorization code is exchanged for the member's tokens
 * at the sign-in service's token endpoint (with the code verifier of the request that got it).
 */
class GetAuthTokenForAuthCode(
    private val authServiceProvider: AuthServiceProvider,
) {
    /** A refused exchange throws ThirdPartyAuthException with AppAuth's exception as its cause. */
    suspend operator fun invoke(authResponse: AuthorizationResponse): TokenResponse {
        val service = authServiceProvider.createAuthService()
        return try {
            // Suspends until the callback fires; the callback gives either a response or an
            // exception.
            suspendCancellableCoroutine { continuation ->
                service.performTokenRequest(authResponse.createTokenExchangeRequest()) { response, exception ->
                    if (response != null) {
                        continuation.resume(response)
                    } else {
                        // If the exception is also null, the thrown error has a null message and a
                        // null cause.
                        continuation.resumeWithException(ThirdPartyAuthException(exception?.errorDescription, exception))
                    }
                }
            }
        } finally {
            // Runs after success, failure or cancellation.
            service.dispose()
        }
    }
}
