/*
 * Contract for getting an OAuth access token in two ways, by renewing with a refresh token or by
 * signing in with username and password, each sent with basic auth.
 */
package app.model

import com.mindbodyonline.android.auth.okhttp.data.remote.result.OAuthAccessToken

interface AuthTokenService {
    suspend fun refreshAccessToken(
        basicAuth: String,
        refreshToken: String,
        scope: String,
        grantType: String
    ): OAuthAccessToken

    /**
     * subscriberId defaults to null, so callers may leave it out.
     */
    suspend fun authenticateToken(
        basicAuth: String,
        username: String,
        password: String,
        scope: String,
        grantType: String,
        subscriberId: Long? = null
    ): OAuthAccessToken
}
