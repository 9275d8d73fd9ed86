/*
 * Builds a RefreshTokenGrant that turns the outdated token's refresh token into a refresh request
 * limited to this configuration's scope.
 */
package auth.oauth

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import com.mindbodyonline.android.auth.okhttp.domain.model.ClientConfiguration
import errors.HttpError
import auth.requests.AuthorizationRequest
import auth.requests.RefreshTokenRequest

fun ClientConfiguration.createRefreshGrantFactory(): RefreshTokenGrant = object : RefreshTokenGrant {
    @Throws(HttpError::class)
    override fun execute(outdatedToken: AccessToken?): AuthorizationRequest =
        outdatedToken?.refreshToken?.let {
            RefreshTokenRequest(it, this@createRefreshGrantFactory.scope)
        } ?: throw HttpError(401, "text/plain", "No token supplied")
}
