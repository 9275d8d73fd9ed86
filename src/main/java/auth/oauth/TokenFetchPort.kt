/*
 * Boundary for exchanging a token grant for a token; success and failure come back as a
 * TokenResult value.
 */
package auth.oauth

import auth.requests.AuthorizationRequest
import auth.result.TokenResult
import com.mindbodyonline.android.auth.okhttp.domain.model.ClientConfiguration

/** Sends a token grant for a client and answers with the token or the failure. */
interface TokenFetchPort {
    fun fetchToken(tokenGrant: AuthorizationRequest, clientConfiguration: ClientConfiguration): TokenResult
}
