package app.model

import app.helpers.ServerEnvironment as LorrenorEnvironment
import auth.requests.AuthorizationRequest
import auth.credentials.BasicCredentials
import auth.oauth.RefreshTokenGrant
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken

/**
 * Ignores the outdated token and always answers a refresh with the same fixed basic credentials,
 * scoped to the endpoint's auth scope.
 */
class RefreshTokenProvider(
    private val endpoint: LorrenorEnvironment
) : RefreshTokenGrant {
    override fun execute(outdatedToken: AccessToken?): AuthorizationRequest =
        BasicCredentials("api_user", "user1234", endpoint.authScope)
}
