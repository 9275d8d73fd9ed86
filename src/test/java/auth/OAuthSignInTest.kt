/*
 * Starts a StubServer from a JSON data file and signs in with a password grant through the
 * TokenFetchPort from Koin. It checks the token on success and the HTTP error on a wrong password.
 * It then checks AccessToken.needsRefresh against issue times. Finally it wraps an OkHttp client
 * with OAuthClientFactory over an in-memory Storage, to see an expired token renewed or, with an
 * unknown refresh token, dropped. The server and Koin are stopped after each test.
 */
package auth

import StubServer
import auth.oauth.OAuthTokenParam
import auth.oauth.TokenFetchPort
import auth.oauth.TokenStorage
import auth.oauth.createRefreshGrantFactory
import auth.oauth.errorMapper
import auth.requests.AuthorizationRequest
import auth.result.TokenResult
import auth.token.TokenRenewalException
import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import com.mindbodyonline.android.auth.okhttp.domain.model.ClientConfiguration
import eg.OAuthClientFactory
import errors.ErrorResult
import errors.HttpError
import java.nio.file.Path
import java.time.Instant
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * Sign-in against the server stand-in's token endpoint, through the token client that the app's
 * Koin modules build; then the rules of keeping the token (expiry, refresh, drop).
 */
@RunWith(RobolectricTestRunner::class)
class OAuthSignInTest {
    /**
     * Started as the test instance is built, so each test gets its own server, and stop shuts it
     * down.
     */
    private val server = StubServer(Path.of("stubs/server/data.json"), 0).apply { start() }
    private val config = object : ClientConfiguration {
        // The token endpoint is reached under the server's base URL.
        override val tokenGrantUrl = server.baseUrl() + "connect/token"
        override val basicToken = "Basic YXBwOnNlY3JldA=="
        override val scope = "openid offline_access"
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
    }

    private fun password(user: String, password: String) = object : AuthorizationRequest {
        // Form fields of an OAuth password grant, using the same scope as the configuration.
        override val fields = mapOf("grant_type" to "password", "username" to user, "password" to password, "scope" to config.scope)
    }

    private fun signIn(password: String) = GlobalContext.get().get<TokenFetchPort>()
        .fetchToken(password("member@namaste.example", password), config)

    @Test
    fun rightPasswordGivesATokenWrongOneIsRefusedAsClientError() {
        val token = (signIn("namaste123") as TokenResult.Success).token
        assertEquals("Bearer", token.token_type)
        assertTrue(token.refreshToken!!.isNotEmpty())
        // A token just issued must not need refreshing yet.
        assertFalse(token.needsRefresh())

        val refused = (signIn("wrong") as TokenResult.Failure).exception
        // A wrong password comes back as HttpError 400 with invalid_grant in the body, and
        // errorMapper files it as ErrorResult.ClientError.
        assertEquals(400, (refused as HttpError).statusCode)
        assertTrue(refused.body.contains("invalid_grant"))
        assertTrue(errorMapper(refused) is ErrorResult.ClientError)
    }

    @Test
    fun expiryCountsFromIssueTimeWithTheRefreshBuffer() {
        // Issued 3000 s ago with a 3600 s lifetime, the token has 600 s, or 10 minutes, left. The
        // default check says no refresh, while an 11-minute buffer says refresh. Moving the issue
        // time back another 600 s leaves nothing, so even the default check calls for a refresh.
        val issued = Instant.now().epochSecond - 3000
        val token = AccessToken("a", 3600, "r", null, "Bearer", authTime = issued)
        assertFalse(token.needsRefresh())
        assertTrue(token.needsRefresh(11, TimeUnit.MINUTES))
        assertTrue(token.copy(authTime = issued - 600).needsRefresh())
    }

    /** Token storage in memory, counting drops. */
    private inner class Storage(var stored: AccessToken?) : TokenStorage {
        /**
         * Counts calls of the drop callback that param passes in.
         */
        var drops = 0
        override fun getToken() = stored!!
        override fun saveToken(token: AccessToken?) { stored = token }
        /**
         * The lambda handed to OAuthTokenParam increments drops each time it runs.
         */
        fun param() = OAuthTokenParam(config, this, { drops++ }, 1, TimeUnit.MINUTES)
    }

    /**
     * The path does not matter: the call is there so the wrapped client deals with the stored
     * token, as the assertions after it show. The response is closed unread.
     */
    private fun call(storage: Storage) = OAuthClientFactory.create(OkHttpClient(), storage.param())
        .newCall(Request.Builder().url(server.baseUrl() + "nothing").build()).execute().close()

    @Test
    fun expiredTokenIsRenewedWithItsRefreshTokenUnknownOneIsDropped() {
        val signedIn = (signIn("namaste123") as TokenResult.Success).token
        // authTime 0 puts the issue time at the epoch, long past expiry, so the first call must
        // renew the token.
        val storage = Storage(signedIn.copy(authTime = 0))
        call(storage)
        // The renewed token differs from the signed-in one and is fresh.
        assertTrue(storage.stored!!.access_token != signedIn.access_token)
        assertFalse(storage.stored!!.needsRefresh())

        // With a refresh token the server does not know, the call fails with
        // TokenRenewalException. The storage is then set to null, and the drop callback runs
        // exactly once.
        val stale = Storage(signedIn.copy(refresh_token = "unknown", authTime = 0))
        assertTrue(runCatching { call(stale) }.exceptionOrNull() is TokenRenewalException)
        assertNull(stale.stored)
        assertEquals(1, stale.drops)
    }

    @Test
    fun refreshGrantWithoutRefreshTokenIsA401() {
        // Executing the refresh grant with a null refresh token fails with HttpError 401.
        val error = runCatching { config.createRefreshGrantFactory().execute(null) }
            .exceptionOrNull() as HttpError
        assertEquals(401, error.statusCode)
    }
}
