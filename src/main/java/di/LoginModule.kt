/*
 * Registers the identity provider that reads the access token, the payload factories, the
 * credentials check, Remote Config and the tooltip preferences.
 */
package di

import app.data.AuthTokenRepository
import app.di.IdentityPayloadTextFactory
import app.di.IdentityPayloadUserIdFactory
import app.di.RemoteConfigDefinition
import app.di.SharedPreferencesDefinition
import app.domain.CredentialsTokenChecker
import app.identity.TokenProvider
import app.jwt.JwtDecoder
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Sign-in: the signed-in member's identity payload, read from the stored access token,
 * and the use cases on it; the check whether a payment method is saved at the selected site;
 * Remote Config with the app's defaults; the tooltip preferences file.
 */
internal val loginModule = module {
    // The lambda runs each time the provider is called, so it sees the current access token. With
    // no token it gives null without decoding.
    single { TokenProvider { get<AuthTokenRepository>().getAccessToken()?.let { JwtDecoder.decode(it, get()) } } }
    factory(definition = IdentityPayloadUserIdFactory)
    factory(definition = IdentityPayloadTextFactory)
    factory { CredentialsTokenChecker(get(), get()) }
    single(definition = RemoteConfigDefinition)
    // Named, so it doesn't collide with the main preferences definition of the same type.
    single(named("tooltipPreferences"), definition = SharedPreferencesDefinition)
}
