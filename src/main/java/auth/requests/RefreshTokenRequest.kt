/*
 * Refresh-token grant.
 */
package auth.requests

import app.mapping2.toTokenRequestMap
import com.mindbodyonline.domain.RefreshTokenModel

/** The refresh_token grant: a new token for the [refreshToken] of an outdated one. */
data class RefreshTokenRequest(
    val refreshToken: String,
    val scope: String,
) : AuthorizationRequest {
    /**
     * Built anew on each read through RefreshTokenModel and toTokenRequestMap, with the grant type
     * fixed to refresh_token.
     */
    override val fields: Map<String, String>
        get() = RefreshTokenModel(scope, "refresh_token", refreshToken).toTokenRequestMap()
}
