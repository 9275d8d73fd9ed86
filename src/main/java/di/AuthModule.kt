package di

import app.auth.client.TokenFetcher
import auth.oauth.TokenFetchPort
import auth.requests.TokenRequestBodyFactory
import com.google.gson.Gson
import com.mindbodyonline.android.auth.okhttp.data.remote.result.mapper.TokenResponseDeserializer
import org.koin.dsl.module

/**
 * Sign-in: the token endpoint client, sending its grants through the shared HTTP client.
 */
internal val authModule = module {
    single { TokenRequestBodyFactory() }
    single { TokenResponseDeserializer(Gson()) }
    single<TokenFetchPort> { TokenFetcher(get(okHttpQualifier()), get(), get()) }
}
