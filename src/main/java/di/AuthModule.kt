/*
 * Registers the token-fetching stack, the session wrapper, password sign-in, login status, and the
 * preference files used around sign-in.
 */
package di

import android.content.Context
import app.analytics.SubmitLogin
import app.auth.client.TokenFetcher
import app.auth.session.AuthWrapperImpl
import app.data.AuthTokenRepository
import app.data.PasswordAuthorizationRepository
import app.di.AuthRepositoryProvider
import app.di.EngageGeoFenceFactory
import app.di.GetUserLoginStatusSingleton
import app.di.sharedPreferences
import app.pair.CredentialsManager
import auth.oauth.TokenFetchPort
import auth.requests.TokenRequestBodyFactory
import com.google.gson.Gson
import com.mindbodyonline.android.auth.okhttp.data.remote.result.mapper.TokenResponseDeserializer
import com.mindbodyonline.data.services.MBAuthWrapper
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Sign-in: the token endpoint client, sending its grants through the shared HTTP client; the
 * member's session, password sign-in into it, its login status and logout.
 */
internal val authModule = module {
    single { TokenRequestBodyFactory() }
    single { TokenResponseDeserializer(Gson()) }
    // The qualified get must match okHttpQualifier's name, or Koin finds no OkHttpClient. The
    // other two arguments are resolved by type.
    single<TokenFetchPort> { TokenFetcher(get(okHttpQualifier()), get(), get()) }

    // androidApplication() supplies the Application object itself.
    single<MBAuthWrapper> { AuthWrapperImpl(androidApplication(), get()) }
    single { CredentialsManager.getInstance(androidContext()) }
    // inject() passes a Lazy, so that dependency is resolved on first use rather than while this
    // repository is built.
    single<AuthTokenRepository> { PasswordAuthorizationRepository(get(), get(), inject(), get()) }
    single(definition = GetUserLoginStatusSingleton)
    factory { SubmitLogin(get()) }
    // The main preferences file, as Providers.provideSharedPreferences opens it.
    single(sharedPreferences()) {
        // MODE_PRIVATE makes the file readable only by this app.
        androidContext().getSharedPreferences("com.weldaza.namastefitness.shared", Context.MODE_PRIVATE)
    }
    single(definition = EngageGeoFenceFactory)
    single(definition = AuthRepositoryProvider)
}
