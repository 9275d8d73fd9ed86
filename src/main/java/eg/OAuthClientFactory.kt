/*
 * Shared state lives in tokenParam: getToken reads the stored token, and saveToken writes a
 * renewed one or null. Both the proactive path and the retry path go through renew. Because renew
 * is serialized on the object, concurrent requests holding the same outdated token cause a single
 * fetch, and later callers pick up the saved result.
 */
package eg

import app.auth.client.TokenFetcher
import auth.oauth.TokenParam
import auth.requests.TokenRequestBodyFactory
import auth.result.TokenResult
import auth.token.TokenRenewalException
import com.google.gson.Gson
import com.mindbodyonline.android.auth.okhttp.data.remote.result.mapper.TokenResponseDeserializer
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import errors.ErrorResult
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * Builds an OkHttp client whose requests carry the stored token as a bearer token. A token that
 * has expired, or will within the refresh buffer, is renewed first; a reply that the resource error
 * handler counts as unauthorized makes one renewal and one retry. When renewal is refused by the
 * server (a client error) the token is dropped and the dropped listener is told.
 */
object OAuthClientFactory {

    /**
     * Answers a new client built from okHttpClient's builder, so it shares that client's settings
     * plus the interceptor; okHttpClient itself is left unchanged.
     */
    fun create(okHttpClient: OkHttpClient, tokenParam: TokenParam): OkHttpClient {
        // Token requests go through the plain client, so they carry no bearer token themselves.
        val fetcher = TokenFetcher(okHttpClient, TokenRequestBodyFactory(), TokenResponseDeserializer(Gson()))
        // Runs for every request made through the returned client.
        val interceptor = Interceptor { chain ->
            var token = tokenParam.getToken()
            // A token that is still valid but inside the buffer, counted in refreshBufferUnits, is
            // renewed before the request is sent.
            if (token.needsRefresh(tokenParam.refreshBuffer, tokenParam.refreshBufferUnits)) {
                token = renew(token, tokenParam, fetcher)
            }
            // The header is set on a copy of the request, so the caller's request object is not
            // modified.
            val response = chain.proceed(chain.request().withBearer(token))
            // If the handler does not count the reply as unauthorized, the reply goes back
            // unchanged.
            if (!tokenParam.resourceErrorHandler(response)) return@Interceptor response
            // The first response must be closed before the second proceed so its connection and
            // body are released.
            response.close()
            // There is only one retry. Its response is returned without another check, and a
            // renewal failure propagates out of the call.
            chain.proceed(chain.request().withBearer(renew(token, tokenParam, fetcher)))
        }
        return okHttpClient.newBuilder().addInterceptor(interceptor).build()
    }

    /**
     * Locks on the object itself, so only one renewal runs at a time across all clients that
     * create has built.
     */
    @Synchronized
    private fun renew(outdated: AccessToken, tokenParam: TokenParam, fetcher: TokenFetcher): AccessToken {
        // Read after taking the lock, so the token reflects any renewal finished while this thread
        // waited.
        val current = tokenParam.getToken()
        // If another thread already renewed, the stored token differs from the outdated one, so it
        // is returned without spending the refresh token again.
        if (current.access_token != outdated.access_token) return current
        // Exceptions from building the grant or from fetching become a Failure, so both go through
        // the same handling below.
        val result = try {
            fetcher.fetchToken(tokenParam.refreshTokenGrantFactory.execute(outdated), tokenParam.clientConfiguration)
        } catch (e: Exception) {
            TokenResult.Failure(e)
        }
        return when (result) {
            is TokenResult.Success -> result.token.also { tokenParam.saveToken(it) }
            is TokenResult.Failure -> {
                // Only a client error drops the stored token and notifies the listener. Other
                // failures keep the token, so the next request tries to renew again.
                if (tokenParam.tokenErrorHandler(result.exception) is ErrorResult.ClientError) {
                    tokenParam.saveToken(null)
                    tokenParam.onTokenDroppedListener()
                }
                // Every failure throws, so the pending request is never sent with the outdated
                // token.
                throw TokenRenewalException(result.exception)
            }
        }
    }

    /**
     * Builds the header from the token's type and value; for example, type Bearer and value abc
     * give "Bearer abc". The header call replaces any earlier Authorization value.
     */
    private fun okhttp3.Request.withBearer(token: AccessToken) =
        newBuilder().header("Authorization", "${token.token_type} ${token.access_token}").build()
}
