/*
 * Drives AuthenticationActivity in its LOGIN mode through three sign-in attempts on one form: a
 * blank password, a wrong one and the accepted one. A local signIn helper fills the form, clicks
 * the button and pumps the main looper until the caller's condition holds, so each assertion reads
 * the screen only after the asynchronous answer has landed. tearDown clears AuthSession and stops
 * Koin because both outlive a single test and would otherwise carry the signed-in state and the
 * started graph into the next one.
 */
package com.weldaza.fma.feature.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import app.auth.session.AuthSession
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.namastefitness.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Sign-in from the started app (the LOGIN start mode): an empty password is refused on the form, a
 * wrong one by the stand-in, and the member's own password signs in, stores the profile and closes
 * the screen.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @After
    fun tearDown() {
        AuthSession.clearSession()
        stopKoin()
    }

    @Test
    fun theMembersPasswordSignsInAndOthersAreRefused() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity::class.java)
            .putExtra("launchMode", AuthenticationActivity.StartMode.LOGIN)
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup().get()
        val host = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        // The nav host's own primary fragment, the sign-in screen, is set only once its pending
        // transactions run; without this the next line could find it null.
        host.childFragmentManager.executePendingTransactions()
        val view = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        val error = view.findViewById<TextView>(R.id.sign_in_error)!!
        fun signIn(password: String, done: () -> Boolean) {
            view.findViewById<EditText>(R.id.sign_in_username)!!.setText("member@namaste.example")
            view.findViewById<EditText>(R.id.sign_in_password)!!.setText(password)
            view.findViewById<TextView>(R.id.sign_in_button)!!.performClick()
            // Polls at most 200 times, idling the looper and sleeping 25 ms between checks, so a
            // condition that never holds gives up after about five seconds instead of hanging; the
            // loop itself never fails, the assertions after it do.
            for (i in 0 until 200) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) break
                Thread.sleep(25)
            }
        }

        // A blank password is refused on the form without a round trip, so the condition is true
        // at once and a single idle pass is enough.
        signIn(" ") { true }
        assertEquals(activity.getString(R.string.sign_in_password_missing), error.text.toString())
        // The wrong password needs the server's answer, so the wait ends only when the failure
        // text appears.
        signIn("wrong") { error.text.toString() == activity.getString(R.string.sign_in_failed) }
        assertEquals(activity.getString(R.string.sign_in_failed), error.text.toString())
        // Success shows as the activity finishing, after which the session's tokens and user and
        // the RESULT_OK result are checked together.
        signIn("namaste123") { activity.isFinishing }
        assertTrue(activity.isFinishing && AuthSession.tokens.value != null && AuthSession.user != null)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
