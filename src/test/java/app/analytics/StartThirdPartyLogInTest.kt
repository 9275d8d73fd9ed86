/*
 * Runs the third-party sign-in use case that the app's Koin builds, with a result registry playing
 * the browser. The registry either reports a cancel or follows the authorization page to its
 * redirect and hands the result back as a success. The use case's event flow is then collected to
 * its end. BrowserSelector is shadowed so that a browser is always found.
 */
package app.analytics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat
import app.auth.session.AuthSession
import app.login.LoginEvent
import app.pair.CredentialsManager
import com.weldaza.fma.core.domain.SubscriberClientId
import com.mindbodyonline.connect.utils.OpenIdProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.toList
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.browser.BrowserDescriptor
import net.openid.appauth.browser.BrowserMatcher
import net.openid.appauth.browser.BrowserSelector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * A browser sign-in through the Koin-built use case against the stand-in's authorization page and
 * token endpoint; the browser is played by the registry, as AppAuth's own activity answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartThirdPartyLogInTest.OneBrowser::class], instrumentedPackages = ["net.openid.appauth.browser"])
class StartThirdPartyLogInTest {
    /** The device's one browser (Robolectric's intent resolution needs a newer Guava than the build's). */
    @Implements(BrowserSelector::class)
    class OneBrowser {
        companion object {
            @JvmStatic @Implementation
            fun select(context: Context, matcher: BrowserMatcher) = BrowserDescriptor("org.example.browser", setOf("00"), "1", false)
        }
    }

    /**
     * Robolectric starts the app's Application, and with it Koin, for each test. Stopping Koin
     * here lets the next test start it again.
     */
    @After
    fun stop() = stopKoin()

    private class Browser(private val closed: Boolean) : ActivityResultRegistry() {
        override fun <I, O> onLaunch(code: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
            val start = input as Intent
            // A closed browser answers with a canceled result carrying AppAuth's user-canceled
            // error, without any request.
            if (closed) {
                dispatchResult(code, Activity.RESULT_CANCELED, AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.toIntent())
                return
            }
            val page = start.getParcelableExtra<Intent>("authIntent")!!.data.toString()
            // Redirects are turned off so the authorization page's redirect is not followed and
            // its Location header, which carries the reply for the app, can be read.
            val connection = (URL(page).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
            // The response is built against the same request the use case sent, read back from the
            // launch intent.
            val request = AuthorizationRequest.jsonDeserialize(start.getStringExtra("authRequest")!!)
            val reply = AuthorizationResponse.Builder(request).fromUri(Uri.parse(connection.getHeaderField("Location"))).build()
            dispatchResult(code, Activity.RESULT_OK, reply.toIntent())
        }
    }

    private fun signIn(closed: Boolean): List<LoginEvent> {
        // The selected site is stored first, as the app keeps it; the first test checks the client
        // id stored for this site.
        RuntimeEnvironment.getApplication().getSharedPreferences("FMAPref", Context.MODE_PRIVATE)
            .edit().putInt("site_id", 5001).commit()
        val param = StartThirdPartyLogIn.create(OpenIdProvider.GOOGLE, Browser(closed))
        // The flow runs on an IO thread so this thread stays free to drive the main looper.
        val events = GlobalScope.async(Dispatchers.IO) { GlobalContext.get().get<StartThirdPartyLogIn>()(param).toList() }
        // Robolectric's main looper runs posted work only when idled, so it is idled in a loop
        // until collection ends.
        while (!events.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        return events.getCompleted()
    }

    @Test
    fun theBrowsersCodeIsExchangedForTheMembersToken() {
        // A completed sign-in emits the response event and then the signed-in event. It also
        // leaves tokens in AuthSession and the site's client id in CredentialsManager.
        assertEquals(listOf(LoginEvent.AuthResponseReceived, LoginEvent.LoggedIn), signIn(closed = false))
        assertTrue(AuthSession.tokens.value!!.access_token.isNotEmpty())
        assertEquals(SubscriberClientId("100015"), GlobalContext.get().get<CredentialsManager>().getSubscriberClientId())
    }

    @Test
    fun aClosedBrowserIsACancelledSignIn() {
        assertEquals(listOf(LoginEvent.Cancelled), signIn(closed = true))
    }
}
