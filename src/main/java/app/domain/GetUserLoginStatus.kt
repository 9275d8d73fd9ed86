/*
 * Reports login status from AuthTokenRepository, both as a one-off check and as a flow, and
 * detects a logout that happens while a suspended block runs.
 */
package app.domain

import app.auth.LoginStatus
import app.core.ProfileUpdate
import app.data.AuthTokenRepository
import kotlinx.coroutines.flow.map

class GetUserLoginStatus(
    private val passwordAuthorizationRepository: AuthTokenRepository
) : ProfileUpdate<Unit, LoginStatus> {
    /**
     * Asks the repository on every read through invoke(), so the value is never cached.
     */
    val isAuthenticated: Boolean
        get() = invoke() == LoginStatus.AUTHENTICATED

    fun isLoggedIn(): Boolean = isAuthenticated
    
    /**
     * False when there is no access token, as well as when the token needs no refresh.
     */
    val needsTokenRefresh: Boolean
        get() = passwordAuthorizationRepository.getAccessToken()?.needsRefresh() == true
    
    fun observeLoginStatus() = passwordAuthorizationRepository.observeLoginState().map { 
        when (it) {
            true -> LoginStatus.AUTHENTICATED
            false -> LoginStatus.UNAUTHENTICATED
        }
    }
    
    override fun invoke(param: Unit?): LoginStatus = when {
        passwordAuthorizationRepository.isLoggedIn() -> LoginStatus.AUTHENTICATED
        else -> LoginStatus.UNAUTHENTICATED
    }
    
    /**
     * Runs [block] and, when the user was logged in before it and is logged out afterwards,
     * passes its result to [onForceLogout] and returns that instead.
     */
    suspend fun <T> withForceLogoutObserver(
        onForceLogout: suspend (T) -> T,
        block: suspend () -> T
    ): T {
        // If block throws, the exception propagates and onForceLogout is not called.
        val wasAuthenticated = isAuthenticated
        val result = block()
        
        if (wasAuthenticated && !isAuthenticated) {
            return onForceLogout(result)
        }
        
        return result
    }
}
