package app.analytics

import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.auth.ThirdPartyAuthException
import app.data.ConnectUserRepository
import app.loginparams.StartThirdPartyLogInParam
import app.model.ApiProvider
import app.remote.AuthServiceProvider
import kotlinx.coroutines.suspendCancellableCoroutine
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import kotlin.coroutines.resume

/**
 * The first half of a browser sign-in: the sign-in service's authorization page opens in the
 * browser, handing the sign-in to the param's provider, and this waits until the browser comes back
 * to the app's redirect address with an authorization code.
 */
class GetThirdPartyAuthCode(
    private val authServiceProvider: AuthServiceProvider,
    private val apiProvider: ApiProvider,
    private val connectUserRepository: ConnectUserRepository,
) {
    /**
     * A refused sign-in, or a browser closed before it finished, throws ThirdPartyAuthException with
     * AppAuth's exception as its cause (USER_CANCELED_AUTH_FLOW for a closed browser).
     */
    suspend operator fun invoke(param: StartThirdPartyLogInParam): AuthorizationResponse {
        val api = apiProvider.getApi()
        val configuration = AuthorizationServiceConfiguration(
            Uri.parse("${api.authUrl}connect/authorize"),
            Uri.parse("${api.authUrl}connect/token"),
        )
        val request = AuthorizationRequest.Builder(
            configuration, api.clientId, ResponseTypeValues.CODE, connectUserRepository.getConnectRedirectUri()
        )
            .setScope(api.authScope)
            .setAdditionalParameters(mapOf("acr_values" to "idp:${param.openIdProvider.idp}"))
            .build()
        val service = authServiceProvider.createAuthService()
        val result = try {
            val intent = service.getAuthorizationRequestIntent(request)
            suspendCancellableCoroutine<Intent?> { continuation ->
                lateinit var launcher: ActivityResultLauncher<Intent>
                launcher = param.activityResultRegistry.register(
                    RESULT_KEY, ActivityResultContracts.StartActivityForResult()
                ) { activityResult ->
                    launcher.unregister()
                    continuation.resume(activityResult.data)
                }
                continuation.invokeOnCancellation { launcher.unregister() }
                if (!param.launched) launcher.launch(intent)
            }
        } finally {
            service.dispose()
        }
        result?.let { AuthorizationResponse.fromIntent(it) }?.let { return it }
        val cause = result?.let { AuthorizationException.fromIntent(it) }
            ?: AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW
        throw ThirdPartyAuthException(cause.errorDescription, cause)
    }

    private companion object {
        const val RESULT_KEY = "third_party_log_in"
    }
}
