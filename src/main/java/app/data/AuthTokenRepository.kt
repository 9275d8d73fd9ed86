/*
 * Declares token clearing, reading and refreshing, login-state checks both synchronous and as a
 * Flow, and suspending storage of login parameters.
 */
package app.data

import app.error.RefreshTokenException
import app.query.params.LoginParams
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import kotlinx.coroutines.flow.Flow

/**
 * Repository interface for authentication and session management operations.
 */
interface AuthTokenRepository {

    fun clearTokens()

    /**
     * Returns a nullable token without suspending, so callers must handle its absence.
     */
    fun getAccessToken(): AccessToken?

    @Throws(RefreshTokenException::class)
    suspend fun refreshToken(refreshToken: String? = null): AccessToken?

    fun isLoggedIn(): Boolean

    fun observeLoginState(): Flow<Boolean>

    suspend fun saveLoginParams(param: LoginParams)
}
