package app.model

import app.helpers.ServerEnvironment as LorrenorEnvironment
import auth.requests.AuthorizationRequest
import auth.credentials.BasicCredentials
import auth.oauth.RefreshTokenGrant
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import com.weldaza.fma.Application
import com.weldaza.namastefitness.R

/**
 * Ignores the outdated token and always answers a refresh with the basic credentials of the app's
 * settings (string resources refresh_user_name and refresh_password), scoped to the endpoint's auth
 * scope.
 */
class RefreshTokenProvider(
    private val endpoint: LorrenorEnvironment
) : RefreshTokenGrant {
    override fun execute(outdatedToken: AccessToken?): AuthorizationRequest =
        BasicCredentials(
            Application.instance.getString(R.string.refresh_user_name),
            Application.instance.getString(R.string.refresh_password),
            endpoint.authScope,
        )
}
