package com.weldaza.fma.feature.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.domain.GetUserLoginStatus
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.namastefitness.R
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.RedirectUriReceiverActivity
import net.openid.appauth.browser.BrowserDescriptor
import net.openid.appauth.browser.BrowserMatcher
import net.openid.appauth.browser.BrowserSelector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.android.controller.ActivityController
import standin.SignedInApp
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The create-account landing screen of the started app: it offers the social sign-ins that the
 * owner's settings on the stand-in allow (not Apple's); Google's runs the browser sign-in (AppAuth's
 * declared activities) against the stand-in's authorization page and token endpoint (its redirect
 * opens AppAuth's receiver; the browser's answer is handed to the activity as the browser would give
 * it), and a closed browser returns to the landing. A screen recreated while the browser is open
 * takes the browser's answer without opening it again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CreateAccountLandingTest.OneBrowser::class], instrumentedPackages = ["net.openid.appauth.browser"])
class CreateAccountLandingTest {
    /** The device's one browser (Robolectric's intent resolution needs a newer Guava than the build's). */
    @Implements(BrowserSelector::class)
    class OneBrowser {
        companion object {
            @JvmStatic @Implementation
            fun select(context: Context, matcher: BrowserMatcher) = BrowserDescriptor("org.example.browser", setOf("00"), "1", false)
        }
    }

    @After
    fun tearDown() = SignedInApp.close()

    private fun idleUntil(done: () -> Boolean) = SignedInApp.idleUntil(done)

    private lateinit var controller: ActivityController<AuthenticationActivity>

    /** The start-up with the first of the owner's studios picked, then Google on the landing. */
    private fun openGoogleSignUp(): Pair<Activity, NavHostFragment> {
        SignedInApp.signedOut()
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // only declared activities start

        controller = Robolectric.buildActivity(AuthenticationActivity::class.java).setup()
        val activity = controller.get()
        val host = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        val view = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        val apple = view.findViewById<View>(R.id.continue_with_apple_button)!!
        idleUntil { apple.visibility != View.VISIBLE }
        assertEquals(View.GONE, apple.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.continue_with_google_button)!!.visibility)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the safe-click interval
        view.findViewById<View>(R.id.continue_with_google_button)!!.performClick()
        host.childFragmentManager.executePendingTransactions()
        assertEquals(R.id.providerSignUpFragment, host.navController.currentDestination!!.id)
        assertTrue(host.childFragmentManager.primaryNavigationFragment is ProviderSignUpFragment)
        return activity to host
    }

    /** The browser's start intent that the provider screen launched, once it is there. */
    private fun browserStart(activity: Activity): Intent {
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    @Test
    fun googleSignsTheMemberIn() {
        val (activity, _) = openGoogleSignUp()
        val start = browserStart(activity)
        val page = start.getParcelableExtra<Intent>("authIntent")!!.data.toString()
        assertTrue(page, page.contains("acr_values=idp%3AGoogle"))
        val connection = (URL(page).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
        val redirect = Uri.parse(connection.getHeaderField("Location"))
        // The browser opens the redirect address: AppAuth's receiver in the app takes it.
        val view = Intent(Intent.ACTION_VIEW, redirect).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(RedirectUriReceiverActivity::class.java.name, activity.packageManager.resolveActivity(view, 0)!!.activityInfo.name)
        val request = AuthorizationRequest.jsonDeserialize(start.getStringExtra("authRequest")!!)
        val reply = AuthorizationResponse.Builder(request).fromUri(redirect).build()
        shadowOf(activity).receiveResult(start, Activity.RESULT_OK, reply.toIntent())

        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(GlobalContext.get().get<GetUserLoginStatus>().isAuthenticated)
    }

    @Test
    fun aClosedBrowserReturnsToTheLanding() {
        val (activity, host) = openGoogleSignUp()
        val start = browserStart(activity)
        shadowOf(activity).receiveResult(start, Activity.RESULT_CANCELED, AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.toIntent())
        idleUntil { host.navController.currentDestination!!.id == R.id.createAccountLandingFragment }
        assertEquals(R.id.createAccountLandingFragment, host.navController.currentDestination!!.id)
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun aSignInGoesOnAfterTheScreenIsRecreated() {
        val (activity, _) = openGoogleSignUp()
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        val page = started.intent.getParcelableExtra<Intent>("authIntent")!!.data.toString()
        val connection = (URL(page).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
        val request = AuthorizationRequest.jsonDeserialize(started.intent.getStringExtra("authRequest")!!)
        val reply = AuthorizationResponse.Builder(request).fromUri(Uri.parse(connection.getHeaderField("Location"))).build()

        val recreated = controller.recreate().get()
        // The browser is not opened again.
        assertEquals(null, shadowOf(recreated).peekNextStartedActivityForResult()?.intent?.getStringExtra("authRequest"))
        shadowOf(recreated).callOnActivityResult(started.requestCode, Activity.RESULT_OK, reply.toIntent())
        idleUntil { recreated.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(recreated).resultCode)
    }
}
