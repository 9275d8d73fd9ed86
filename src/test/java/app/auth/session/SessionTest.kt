/*
 * Signs in with a password through the app's Koin and checks three things: the login status, the
 * token, and the Authorization header that site requests carry. It then logs out with a hand-built
 * LogoutUser and checks that all three are gone. Use cases run on an IO thread through background,
 * which drives the main looper meanwhile.
 */
package app.auth.session

import android.os.Looper
import app.analytics.SubmitLogin
import app.data.AuthTokenRepository
import app.di.sharedPreferences
import app.domain.GetUserLoginStatus
import app.domain.LogoutUser
import app.helpers.UrlBuilder
import app.logout.LogoutReason
import app.logout.LogoutRequest
import app.query.params.LoginParams
import com.android.volley.VolleyError
import com.mindbodyonline.data.services.MBAuthWrapper
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Password sign-in through the app's Koin against the run's server stand-in: the session it gives
 * and the token that requests carry; logout ending it.
 */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    /**
     * These are getters, so each use resolves from the Koin of the current test's Application.
     */
    private val koin get() = GlobalContext.get()
    private val status get() = koin.get<GetUserLoginStatus>()

    @After
    fun stopApp() = stopKoin()

    private fun signIn(password: String) =
        background { koin.get<SubmitLogin>()(LoginParams("member@namaste.example", password)) }

    @Test
    fun signInGivesASessionWhoseTokenRequestsCarryAWrongPasswordIsRefused() {
        // A wrong password fails with Volley's error carrying the server's 400 reply and leaves
        // the user signed out.
        val refused = signIn("wrong").exceptionOrNull() as VolleyError
        assertEquals(400, refused.networkResponse.statusCode)
        assertFalse(status.isAuthenticated)

        signIn("namaste123").getOrThrow()
        assertTrue(status.isAuthenticated)
        val token = koin.get<MBAuthWrapper>().currentToken()!!.accessToken
        // The header is built from the same access token the auth wrapper holds, prefixed with
        // Bearer.
        assertEquals("Bearer $token", UrlBuilder.getSiteHeaders("5001")["Authorization"])
        // The session outlives the process: it is read back from the preferences.
        AuthSession.initialize(RuntimeEnvironment.getApplication())
        assertEquals(token, AuthSession.currentToken()!!.accessToken)
    }

    @Test
    fun logoutEndsTheSession() {
        signIn("namaste123").getOrThrow()
        // Collaborators come from Koin where it has them and from none() elsewhere; the
        // preferences are the instance picked by the sharedPreferences() qualifier.
        val logout = LogoutUser(none(), none(), koin.get(), koin.get(), koin.get(), koin.get(sharedPreferences()),
            koin.get<AuthTokenRepository>(), koin.get(), none(), koin.get(), koin.get(), koin.get(), none())
        background { logout(LogoutRequest(LogoutReason.UserInitiated)) }.getOrThrow()
        assertFalse(status.isAuthenticated)
        assertNull(koin.get<MBAuthWrapper>().currentToken())
        // After logout, no Authorization header is added for the site.
        assertNull(UrlBuilder.getSiteHeaders("5001")["Authorization"])
    }

    /** Collaborators with no implementation in the build yet: every call does nothing. */
    private inline fun <reified T> none(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> Unit } as T

    private fun <T> background(call: suspend () -> T): Result<T> {
        // Failures come back as a Result instead of failing the job, so a test can inspect a
        // refused sign-in.
        val job = CoroutineScope(Dispatchers.IO).async { runCatching { call() } }
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { job.await() }
    }
}
