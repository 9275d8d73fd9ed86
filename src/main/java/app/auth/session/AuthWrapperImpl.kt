/*
 * Implements the auth wrapper by delegating token storage and reads, session clearing and user
 * setting to AuthSession, which it initializes on construction. Logout is handed to the LogoutUser
 * use case in a main-thread coroutine, so logout() returns before logout completes. Login events
 * are a cold flow that installs a callback on AuthSession while collected and emits a timestamp
 * each time it fires.
 */
package app.auth.session

import android.app.Application
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import di.ServiceLocator
import app.domain.GetUserLoginStatus
import app.domain.LogoutUser
import app.logout.LogoutReason
import app.logout.LogoutRequest
import app.profile.ConnectUserProfile
import app.model.LogoutSource
import com.mindbodyonline.contracts.interfaces.TaskCallback
import com.mindbodyonline.data.services.MBAuthWrapper
import com.mindbodyonline.domain.Token
import java.time.Instant
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * [MBAuthWrapper] whose token storage and user state sit behind [AuthSession].
 */
class AuthWrapperImpl(
    application: Application,
    private val getUserLoginStatus: GetUserLoginStatus
) : MBAuthWrapper {

    init {
        // Runs at construction, so every delegating method below works on an initialized
        // AuthSession.
        AuthSession.initialize(application)
    }

    /**
     * Emits the current time each time the login callback fires. The callback is
     * registered when collection starts and cleared when the flow is closed.
     */
    private val loginEvents: Flow<Instant> = callbackFlow {
        val callback = LoginTimeCallback(this)
        // Each collection installs its own callback, and awaitClose resets it to null when that
        // collector stops.
        AuthSession.setLoginCallback(callback)
        awaitClose { AuthSession.setLoginCallback(null) }
    }

    /**
     * Falls back to default when no token is stored or it has no access token.
     */
    override fun getAccessToken(default: String): String = currentToken()?.accessToken ?: default

    override fun storeToken(newToken: AccessToken?) = AuthSession.storeToken(newToken)

    override fun clearSession() = AuthSession.clearSession()

    /** Logs the user out through [LogoutUser], with the request URL as the origin. */
    override fun logout(logoutReason: LogoutReason, requestUrl: String?) {
        // Each call uses a fresh MainScope, and LogoutUser is looked up from ServiceLocator inside
        // the coroutine, at logout time rather than at construction.
        MainScope().launch {
            ServiceLocator.getLazy(LogoutUser::class.java).value.invoke(
                LogoutRequest(
                    reason = logoutReason,
                    logoutOrigin = LogoutSource.LogoutOrigin.RequestUrl(requestUrl)
                )
            )
        }
    }

    override fun currentToken(): Token? = AuthSession.currentToken()

    override fun setUser(user: ConnectUserProfile?) = AuthSession.setUser(user)

    override fun updateToken(newToken: AccessToken?) = AuthSession.updateToken(newToken)

    private class LoginTimeCallback(
        private val scope: ProducerScope<Instant>
    ) : TaskCallback<Any>() {
        override fun onTaskComplete(result: Any?) {
            // The completion result is ignored and only the current time is sent; trySendBlocking
            // can block this thread while the channel buffer is full.
            scope.trySendBlocking(Instant.now())
        }
    }
}
