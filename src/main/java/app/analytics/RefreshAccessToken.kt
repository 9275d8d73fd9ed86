package app.analytics

import app.data.AuthTokenRepository
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken

/**
 * Renews the signed-in user's access token with the stored refresh token.
 */
class RefreshAccessToken(private val authTokenRepository: AuthTokenRepository) {
    /**
     * The new token; null when it could not be renewed.
     */
    suspend operator fun invoke(): AccessToken? = authTokenRepository.refreshToken()
}
