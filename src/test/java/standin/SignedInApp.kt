/*
 * Drives the app through its start-up under Robolectric the way a user would, for tests. Sign-in
 * runs the app's Koin-provided login use cases on an IO coroutine while the test thread pumps the
 * main looper. launch then builds the manifest's launcher activity and polls until it either hands
 * on or offers gym buttons. If buttons are offered it clicks one, then builds the activity it
 * asked for. Koin, AuthSession and the credentials singleton are process-wide state: signIn needs
 * Koin already running, and close must run after each test so the next one starts clean.
 */
package standin

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.analytics.StoreLegacyInfo
import app.analytics.SubmitLogin
import app.auth.session.AuthSession
import app.navigation.home.HomeNavDirections
import app.pair.CredentialsManager
import app.query.params.LoginParams
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.feature.home.presentation.ClassDetailsActivity
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.namastefitness.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Reaches the app's states as a user does, for tests (API kept stable):
 * - [signedIn]: signs the stand-in's member in through what SignInFragment calls ([signIn]), then
 *   [launch]; returns the BottomNavigationActivity.
 * - [signedOut]: [launch] without signing in.
 * - [launch]: the launcher activity from the manifest (SplashActivity) runs the start-up; where it
 *   asks for a gym, the [gymChoice]th offered is picked (0: the stand-in's Namaste Downtown, gym
 *   501); the activity it hands on to is started and returned (the bottom navigation once its tabs show).
 *   [acceptPrivacyPolicy] presses the privacy-policy dialog's accept button (a first start shows it).
 * - [openClass]: the class screen for a class at site 5001, started as a class row starts it.
 * - [idleUntil]: runs the main looper (Volley answers there, the stand-in on its own threads).
 * - [close]: call from @After: stops Koin and drops the session and the credentials singleton
 *   (they would outlive the test's application).
 */
object SignedInApp {
    const val EMAIL = "member@namaste.example"
    const val PASSWORD = "namaste123"

    /**
     * Sign-in comes before launch so the start-up already finds a session; the cast throws
     * ClassCastException if the start-up ends on any other activity.
     */
    fun signedIn(gymChoice: Int = 0, acceptPrivacyPolicy: Boolean = true): BottomNavigationActivity {
        signIn()
        return launch(gymChoice, acceptPrivacyPolicy) as BottomNavigationActivity
    }

    /**
     * The same launch without sign-in, so it still expects the bottom navigation and fails the
     * cast otherwise.
     */
    fun signedOut(gymChoice: Int = 0, acceptPrivacyPolicy: Boolean = true): BottomNavigationActivity =
        launch(gymChoice, acceptPrivacyPolicy) as BottomNavigationActivity

    /** SignInFragment's calls: SubmitLogin with the member's e-mail and password, then StoreLegacyInfo(null). */
    fun signIn(email: String = EMAIL, password: String = PASSWORD) {
        // GlobalContext.get() throws if Koin has not been started, so Koin must already be running
        // when this is called.
        val koin = GlobalContext.get()
        // The calls run on an IO thread because their network answers arrive on the main looper,
        // which only the waiting test thread can idle.
        val call = CoroutineScope(Dispatchers.IO).async {
            koin.get<SubmitLogin>()(LoginParams(email, password))
            // A failing StoreLegacyInfo is swallowed, while a failing SubmitLogin ends the
            // coroutine and awaitOnMainLooper rethrows its exception.
            runCatching { koin.get<StoreLegacyInfo>()(null) }
        }
        awaitOnMainLooper(call)
    }

    /** Starts ClassDetailsActivity from [from] for class [classId] at site 5001, with the nav arguments a class row gives. */
    fun openClass(from: Activity, classId: Long): ClassDetailsActivity {
        // The extras come from the same nav directions a class row uses, so the screen reads its
        // usual argument keys; the site is fixed at 5001.
        val intent = Intent(from, ClassDetailsActivity::class.java).putExtras(HomeNavDirections.classDetails(classId, 5001L, false).arguments)
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(ClassDetailsActivity::class.java, intent).setup().get()
    }

    /** Starts the manifest's launcher, runs the start-up (picking [gymChoice] if asked) and returns the next activity. */
    fun launch(gymChoice: Int = 0, acceptPrivacyPolicy: Boolean = true): Activity {
        val app = RuntimeEnvironment.getApplication()
        // Throws NullPointerException if the manifest names no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The class is read from the launch intent, so the test follows whatever launcher the
        // manifest declares.
        val splash = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        val choices = splash.findViewById<LinearLayout>(R.id.splash_choices)!!
        // Either outcome ends the wait: the splash started another activity, or it filled
        // splash_choices with gym buttons.
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null || choices.childCount > 0 }
        // If nothing was started, buttons were shown; a gymChoice past the last button fails the
        // Button cast, because getChildAt gives null there.
        if (shadowOf(splash).peekNextStartedActivity() == null) {
            (choices.getChildAt(gymChoice) as Button).performClick()
            idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        }
        // nextStartedActivity removes the recorded intent, unlike the peeks above; null here means
        // the start-up stalled.
        val next = shadowOf(splash).nextStartedActivity ?: error("the start-up stopped at the splash")
        // Robolectric only records started intents, so the next activity is built here from that
        // intent.
        val activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        if (activity is BottomNavigationActivity) {
            // The tabs come once the owner's settings are read.
            idleUntil { activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.menu.size() > 0 }
        }
        // Without a dialog under that tag, as on any later start, the click is skipped; the dialog
        // is looked for only after the tabs show.
        if (acceptPrivacyPolicy && activity is BottomNavigationActivity) {
            (activity.supportFragmentManager.findFragmentByTag("privacy_policy_tag") as DialogFragment?)?.let {
                (it.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                // Lets the dismissal and the click's handlers finish before the activity is
                // returned.
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        return activity
    }

    /** Runs the main looper until [done], failing after about ten seconds. */
    fun idleUntil(done: () -> Boolean) {
        // 400 rounds of at least 25 ms each give the ten seconds or so, plus the time spent
        // idling.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        // One last check after the final sleep; assertEquals fails with this message if done still
        // gives false.
        assertEquals("reached in time", true, done())
    }

    fun close() {
        AuthSession.clearSession()
        // Stopping Koin lets the next test's application start it again; Koin refuses a second
        // start while one is running.
        stopKoin()
        // Nulls the static field named instance by reflection so the singleton does not carry into
        // the next test; renaming that field makes getDeclaredField throw NoSuchFieldException.
        CredentialsManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

}
