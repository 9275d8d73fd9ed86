package di

import app.data.AuthTokenRepository
import app.di.IdentityPayloadTextFactory
import app.di.IdentityPayloadUserIdFactory
import app.identity.TokenProvider
import app.jwt.JwtDecoder
import org.koin.dsl.module

/**
 * Sign-in (area 07): the signed-in member's identity payload, read from the stored access token,
 * and the use cases on it.
 */
internal val loginModule = module {
    single { TokenProvider { get<AuthTokenRepository>().getAccessToken()?.let { JwtDecoder.decode(it, get()) } } }
    factory(definition = IdentityPayloadUserIdFactory)
    factory(definition = IdentityPayloadTextFactory)
}
