/*
 * Every request to the token service carries a Basic header and a scope that are read from the
 * current API settings on each call, so a change of environment applies to the next request.
 * Results are written to the session object, while reads come from AuthSession.tokens.
 */
package app.data

import app.auth.mapping.toAccessToken
import app.auth.session.AuthSession
import app.error.RefreshTokenException
import app.model.ApiProvider
import app.model.AuthTokenService
import app.pair.CredentialsManager
import app.query.params.LoginParams
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import com.mindbodyonline.data.services.MBAuthWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * Password sign-in at the sign-in service's token endpoint, with the environment's OAuth client
 * and scope. The tokens live in the session ([MBAuthWrapper], whose state [AuthSession] keeps);
 * the member counts as signed in while the session has a token. The session is reached lazily, as
 * it is built on the login status that reads this repository.
 */
class PasswordAuthorizationRepository(
    private val authTokenService: AuthTokenService,
    private val apiProvider: ApiProvider,
    private val session: Lazy<MBAuthWrapper>,
    private val credentialsManager: CredentialsManager,
) : AuthTokenRepository {

    /**
     * Read through the Lazy on first use, not at construction.
     */
    private val mbAuth: MBAuthWrapper
        get() = session.value

    private val basicAuth: String
        get() = "Basic " + apiProvider.getApi().basicAuthHeader

    /**
     * Passing null clears the token, which observeLoginState then reports as signed out.
     */
    override fun clearTokens() = mbAuth.updateToken(null)

    override fun getAccessToken(): AccessToken? = AuthSession.tokens.value

    /**
     * Renews the session's token with [refreshToken], or with the session's own refresh token when
     * none is given; null when there is neither. A refused renewal throws.
     */
    override suspend fun refreshToken(refreshToken: String?): AccessToken? {
        // A token passed in wins over the session's own. With neither, the call returns null
        // without sending a request.
        val refresh = refreshToken ?: getAccessToken()?.refreshToken ?: return null
        val token = try {
            authTokenService.refreshAccessToken(basicAuth, refresh, apiProvider.getApi().authScope, "refresh_token")
                .toAccessToken()
        } catch (e: Exception) {
            // Any failure, whether network or refusal, surfaces as RefreshTokenException with the
            // cause kept, and the session's token is left unchanged.
            throw RefreshTokenException(e)
        }
        // Only a successful renewal reaches the session.
        mbAuth.updateToken(token)
        return token
    }

    override fun isLoggedIn(): Boolean = getAccessToken() != null

    /**
     * distinctUntilChanged drops repeats, so swapping one token for another emits nothing new.
     */
    override fun observeLoginState(): Flow<Boolean> =
        AuthSession.tokens.map { it != null }.distinctUntilChanged()

    /**
     * Signs in with the member's user name and password; a refused sign-in throws and leaves the
     * session as it was.
     */
    override suspend fun saveLoginParams(param: LoginParams) {
        val token = authTokenService.authenticateToken(
            basicAuth, param.username, param.password, apiProvider.getApi().authScope, "password"
        ).toAccessToken()
        // The member's name is kept before the token announces the sign-in.
        credentialsManager.setCredentials(param.username)
        mbAuth.storeToken(token)
    }
}
