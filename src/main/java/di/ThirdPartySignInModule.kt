/*
 * Supplies AppAuth with a connection builder that refuses non-https URIs unless their host
 * resolves to a loopback address. Also registers the browser sign-in use cases and the landing
 * screen's view model.
 */
package di

import app.analytics.GetAuthTokenForAuthCode
import app.analytics.GetThirdPartyAuthCode
import app.analytics.StartThirdPartyLogIn
import app.data.NetworkMonitor
import auth.oauth.SessionTokenStorage
import auth.oauth.TokenStorage
import net.openid.appauth.AppAuthConfiguration
import j5.LoginSDConfigDataViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import owner.ApiFactory
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL

/**
 * AppAuth's requests go to the sign-in service at the app's server setting as it is given (only
 * https addresses are accepted, as AppAuth itself requires, or plain http on this machine's
 * loopback, where the server stand-in serves).
 */
internal val appAuthConfiguration: AppAuthConfiguration = AppAuthConfiguration.Builder()
    .setConnectionBuilder { uri ->
        require(uri.scheme == "https" || uri.host?.let { InetAddress.getByName(it).isLoopbackAddress } == true) {
            "only https connections, or http on loopback, are permitted"
        }
        // Reached only after the check: a URI with no host, or a plain http host not on loopback,
        // fails require with IllegalArgumentException. Resolving the host name may itself do a DNS
        // lookup.
        URL(uri.toString()).openConnection() as HttpURLConnection
    }
    .build()

/**
 * The browser sign-in (authorization code, its exchange, the session's
 * token) and the create-account landing screen's settings.
 */
internal val thirdPartySignInModule = module {
    factory { GetThirdPartyAuthCode(get(), get(), get()) }
    factory { GetAuthTokenForAuthCode(get()) }
    // A factory, so each injection has its own SessionTokenStorage instance.
    factory<TokenStorage> { SessionTokenStorage(get()) }
    factory { StartThirdPartyLogIn(get(), get(), get(), get(), get<NetworkMonitor>()) }
    viewModel { LoginSDConfigDataViewModel(get(), get<ApiFactory>()) }
}
