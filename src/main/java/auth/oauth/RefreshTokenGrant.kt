/*
 * Defines how a request for a new token is built from the outdated one.
 */
package auth.oauth

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import errors.HttpError
import auth.requests.AuthorizationRequest

interface RefreshTokenGrant {
    @Throws(HttpError::class)
    fun execute(outdatedToken: AccessToken?): AuthorizationRequest
}
