/*
 * Exchanges an authorization grant for a token with a blocking POST and turns the response, a
 * missing body or an I/O error into a TokenResult. fetchToken builds the request from the client
 * configuration (grant URL, Authorization header, serialized grant body), runs it on the injected
 * client, then parseResponse maps the outcome. A success status is deserialized into Success, and
 * any other status is parsed into a Failure by ErrorBodyParser.
 */
package app.auth.client

import auth.oauth.TokenFetchPort
import auth.requests.AuthorizationRequest
import auth.result.ErrorBodyParser
import auth.result.TokenResult
import auth.requests.TokenRequestBodyFactory
import com.mindbodyonline.android.auth.okhttp.data.remote.result.mapper.TokenResponseDeserializer
import com.mindbodyonline.android.auth.okhttp.domain.model.ClientConfiguration
import com.newrelic.agent.android.instrumentation.Instrumented
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Fetches a raw [TokenResult] from the token grant endpoint.
 */
@Instrumented
class TokenFetcher(
    private val okHttpClient: OkHttpClient,
    private val tokenRequestSerializer: TokenRequestBodyFactory,
    private val tokenResponseDeserializer: TokenResponseDeserializer
) : TokenFetchPort {

    private fun buildRequest(
        tokenGrant: AuthorizationRequest,
        clientConfiguration: ClientConfiguration
    ): Request {
        val builder = Request.Builder().url(clientConfiguration.tokenGrantUrl).apply {
            // The basic token is used as the whole header value, so any scheme prefix has to be
            // part of it.
            this.header("Authorization", clientConfiguration.basicToken)
            this.post(tokenRequestSerializer.createBody(tokenGrant))
        }
        return builder.build()
    }

    private fun newCall(
        tokenGrant: AuthorizationRequest,
        clientConfiguration: ClientConfiguration
    ): Call = okHttpClient.newCall(buildRequest(tokenGrant, clientConfiguration))

    @Throws(IOException::class)
    private fun parseResponse(response: Response): TokenResult {
        // The body is checked before the status, so an error status without a body also yields
        // this IOException rather than a parsed error.
        val body = response.body ?: return TokenResult.Failure(IOException("No response body."))
        return when {
            // Any exception from deserialization, not only an I/O one, becomes a Failure.
            response.isSuccessful -> try {
                TokenResult.Success(tokenResponseDeserializer.deserialize(body.source()))
            } catch (e: Exception) {
                TokenResult.Failure(e)
            }
            else -> TokenResult.Failure(ErrorBodyParser.parse(body, response.code))
        }
    }

    override fun fetchToken(
        tokenGrant: AuthorizationRequest,
        clientConfiguration: ClientConfiguration
    ): TokenResult = try {
        // execute() blocks the calling thread until the response arrives; network errors and
        // cancelled calls surface as IOException and become a Failure.
        parseResponse(newCall(tokenGrant, clientConfiguration).execute())
    } catch (e: IOException) {
        TokenResult.Failure(e)
    }
}
