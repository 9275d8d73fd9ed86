/*
 * Runs a third-party sign-in and reports its progress as LoginEvent values. invoke first checks
 * connectivity and then returns a flow that gets an auth code, exchanges it for a token, and
 * stores the token along with the legacy user info. When offline, it returns a single Failed event
 * carrying network error info, and no auth is attempted. The companion builds the param from a
 * provider, an activity result registry and a launched flag.
 */
package app.analytics

import androidx.activity.result.ActivityResultRegistry
import app.auth.ThirdPartyAuthException
import app.data.ConnectivityChecker
import app.login.LoginEvent
import app.loginparams.StartThirdPartyLogInParam
import app.mapping.asDomain
import app.network.NetworkErrorInfo
import app.core.ProfileUpdate
import auth.oauth.TokenStorage
import com.mindbodyonline.connect.utils.OpenIdProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import net.openid.appauth.AuthorizationException
import net.openid.appauth.TokenResponse

class StartThirdPartyLogIn(
    private val getThirdPartyAuthCode: GetThirdPartyAuthCode,
    private val getAuthTokenForAuthCode: GetAuthTokenForAuthCode,
    private val tokenStorage: TokenStorage,
    private val storeLegacyInfo: StoreLegacyInfo,
    private val networkMonitor: ConnectivityChecker
) : ProfileUpdate<StartThirdPartyLogInParam?, Flow<LoginEvent>> {
    companion object Factory {
        /**
         * launched defaults to false when the caller leaves it out.
         */
        fun create(openIdProvider: OpenIdProvider, activityResultRegistry: ActivityResultRegistry, launched: Boolean = false) =
            StartThirdPartyLogInParam(openIdProvider, activityResultRegistry, launched)
    }

    override fun invoke(param: StartThirdPartyLogInParam?): Flow<LoginEvent> {
        param?.let { anorParam ->
            return if(networkMonitor.isConnected()) {
                startAuthFlow(anorParam)
            } else {
                flowOf(LoginEvent.Failed(NetworkErrorInfo()))
            }
        } ?: run {
            // Thrown from invoke itself before any flow exists, so the caller gets it directly
            // rather than through collection.
            throw IllegalStateException("LaunchThirdPartyAuthParam must not be null")
        }
    }

    private fun startAuthFlow(param: StartThirdPartyLogInParam): Flow<LoginEvent> {
        // This is a cold flow, so nothing runs until it is collected, and each collection starts
        // the auth again (for a launched param, it awaits the open browser's answer). Only
        // ThirdPartyAuthException becomes an event; any other exception reaches the collector.
        return flow {
            try {
                val authResponse = getThirdPartyAuthCode.invoke(param = param)
                // Emitted before the token exchange, so a collector can see this event followed by
                // Failed or Cancelled if the exchange fails.
                emit(LoginEvent.AuthResponseReceived)
                val authToken = getAuthTokenForAuthCode.invoke(authResponse)
                // Storage finishes before LoggedIn is emitted, so a collector that receives
                // LoggedIn knows the token and legacy info are saved.
                storeAuthToken(authToken)
                emit(LoginEvent.LoggedIn)
            } catch (e: ThirdPartyAuthException) {
                // The cause is the library's constant for a flow the user cancelled
                if (e.cause == AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW) {
                    emit(LoginEvent.Cancelled)
                } else {
                    emit(LoginEvent.Failed(e))
                }
            }
        }
    }

    /**
     * Saves the domain form of the token first and then calls storeLegacyInfo with no argument.
     */
    private suspend fun storeAuthToken(token: TokenResponse) {
        tokenStorage.saveToken(token.asDomain())
        storeLegacyInfo.invoke()
    }
}
