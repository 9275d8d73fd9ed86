package com.weldaza.fma.feature.login

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsService
import androidx.navigation.fragment.NavHostFragment
import app.auth.session.AuthSession
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.fma.feature.profile.EditProfileActivity
import com.weldaza.namastefitness.R
import feature.profile.SignatureView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.SignedInApp
import java.time.Duration

/**
 * E-mail sign-up from the create-account landing screen of the started app, against the stand-in:
 * a new email creates the account and the member's client record at the site, signs the member in
 * and closes the screen; More shows the new member's name and Client ID, and a class they book is
 * booked for their record; a taken one opens sign-in with it filled in; an empty first name shows the
 * field's error.
 */
@RunWith(RobolectricTestRunner::class)
class EmailSignUpTest {
    @After
    fun tearDown() = SignedInApp.close()

    @Test
    fun aNewEmailCreatesTheAccountAndItsClientRecordWhichItsBookingsGoTo() {
        val activity = signUp("nia.new@namaste.example") { it.isFinishing }
        assertTrue(AuthSession.tokens.value != null && AuthSession.user != null)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        val app = SignedInApp.launch() as BottomNavigationActivity
        app.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.more_nav
        val name = { app.findViewById<TextView>(R.id.more_client_name)?.text?.toString() }
        val clientId = { app.findViewById<TextView>(R.id.more_client_check_in_id)?.text?.toString().orEmpty() }
        SignedInApp.idleUntil { name() == "Nia New" && clientId().isNotEmpty() }
        assertEquals("Nia New", name())
        // The new member's own client record at the site, not the seeded member's (100015).
        assertTrue(clientId(), clientId().matches(Regex("Client ID: \\d+")) && clientId() != "Client ID: 100015")

        // Their waiver signed (edit profile), class 3201 (which ClassDetailTest only reads) books for their record.
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        SignedInApp.idleUntil { edit.findViewById<View>(R.id.form)?.visibility == View.VISIBLE }
        edit.findViewById<View>(R.id.waiver)!!.performClick()
        SignedInApp.idleUntil { edit.findViewById<TextView>(R.id.waiver_text)?.text?.isNotEmpty() == true }
        val pad = edit.findViewById<SignatureView>(R.id.signature)!!
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_UP to 140f)
            .forEach { (action, x) -> pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, x / 2, 0)) }
        edit.findViewById<View>(R.id.sign)!!.performClick()
        SignedInApp.idleUntil { ShadowToast.getTextOfLatestToast() == "Signature saved" }
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        val detail = SignedInApp.openClass(app, 3201L)
        val button = { id: Int -> detail.findViewById<TextView>(id)!!.takeIf { it.isShown }?.text?.toString() }
        SignedInApp.idleUntil { button(R.id.primary_button) == "Book" }
        detail.findViewById<View>(R.id.primary_button)!!.performClick()
        SignedInApp.idleUntil { button(R.id.secondary_button) == "Cancel booking" }
    }

    @Test
    fun anEmptyFirstNameShowsTheFieldsError() {
        fun error(activity: Activity) = activity.findViewById<TextView>(R.id.sign_up_error)?.text?.toString().orEmpty()
        val activity = signUp("noname@namaste.example", firstName = "") { error(it).isNotEmpty() }
        assertEquals(activity.getString(R.string.sign_up_first_name_required), error(activity))
    }

    @Test
    fun aTakenEmailOpensSignInWithIt() {
        fun username(activity: Activity) = activity.findViewById<EditText>(R.id.sign_in_username)?.text?.toString()
        val activity = signUp("member@namaste.example") { username(it) != null }
        assertEquals("member@namaste.example", username(activity))
        assertTrue(!activity.isFinishing)
    }

    /** Opens e-mail sign-up from the landing screen (a studio picked), sends the form for [email] and waits for [done]. */
    private fun signUp(email: String, firstName: String = "Nia", done: (Activity) -> Boolean): Activity {
        SignedInApp.signedOut()
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the safe-click interval
        host.childFragmentManager.primaryNavigationFragment!!.requireView()
            .findViewById<View>(R.id.continue_with_email_button)!!.performClick()
        host.childFragmentManager.executePendingTransactions()
        val view = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        for ((id, text) in listOf(R.id.sign_up_email to email, R.id.sign_up_password to "Namaste123",
                R.id.sign_up_first_name to firstName, R.id.sign_up_last_name to "New", R.id.sign_up_country to "US")) {
            view.findViewById<EditText>(id)!!.setText(text)
        }
        view.findViewById<View>(R.id.sign_up_button)!!.performClick()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done(activity)) break
            Thread.sleep(25)
        }
        return activity
    }
}
