/*
 * Signs up by e-mail through the real AuthenticationActivity, then checks what follows in the app
 * that SignedInApp launches. signUp signs out and taps the e-mail option on the landing. It fills
 * the five form fields, submits and polls, up to a bound, for the caller's done condition,
 * returning the activity either way. The first test goes on to the More tab, the waiver signature
 * in EditProfileActivity and a class booking. The second signs the new member out through More,
 * signs the seeded member in and reads her Client ID and wallet. tearDown closes SignedInApp after
 * each test.
 */
package com.weldaza.fma.feature.login

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsService
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.auth.session.AuthSession
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.fma.feature.profile.EditProfileActivity
import com.weldaza.fma.feature.profile.ProfileWalletFragment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.SignedInApp
import java.time.Duration

/**
 * E-mail sign-up from the create-account landing screen of the started app, against the stand-in:
 * a new email creates the account and the member's client record at the site, signs the member in
 * and closes the screen; More shows the new member's name and Client ID, and a class they book is
 * booked for their record; once they sign out, the seeded member who signs in gets her own Client ID
 * and cards; a taken one opens sign-in with it filled in; an empty first name shows the field's error.
 */
@RunWith(RobolectricTestRunner::class)
class EmailSignUpTest {
    @After
    fun tearDown() = SignedInApp.close()

    @Test
    fun aNewEmailCreatesTheAccountAndItsClientRecordWhichItsBookingsGoTo() {
        // Finishing marks a successful sign-up; the lines below check that the session holds both
        // tokens and a user and that the screen returned RESULT_OK.
        val activity = signUp("nia.new@namaste.example") { it.isFinishing }
        assertTrue(AuthSession.tokens.value != null && AuthSession.user != null)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        // Launching again after sign-up opens the main screen as the new member.
        val app = SignedInApp.launch() as BottomNavigationActivity
        app.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.more_nav
        // Both lambdas look up the More tab's views on every call, since the views may not exist
        // until the tab is shown; a missing view reads as null or empty.
        val name = { app.findViewById<TextView>(R.id.more_client_name)?.text?.toString() }
        val clientId = { app.findViewById<TextView>(R.id.more_client_check_in_id)?.text?.toString().orEmpty() }
        // Waits until both the name and the Client ID line are filled.
        SignedInApp.idleUntil { name() == "Nia New" && clientId().isNotEmpty() }
        assertEquals("Nia New", name())
        // The new member's own client record at the site, not the seeded member's (100015).
        assertTrue(clientId(), clientId().matches(Regex("Client ID: \\d+")) && clientId() != "Client ID: 100015")

        // Their waiver signed (edit profile), class 3201 (which ClassDetailTest only reads) books for their record.
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        // The edit form becomes visible once the profile has loaded.
        SignedInApp.idleUntil { edit.findViewById<View>(R.id.form)?.visibility == View.VISIBLE }
        // Tapping the waiver loads its text, and drawing starts only once that text is showing.
        edit.findViewById<View>(R.id.waiver)!!.performClick()
        SignedInApp.idleUntil { edit.findViewById<TextView>(R.id.waiver_text)?.text?.isNotEmpty() == true }
        val pad = edit.findViewById<SignatureView>(R.id.signature)!!
        // A down, a move and an up at three points draw a stroke across the pad, so there is a
        // signature to save; each y is half its x.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_UP to 140f)
            .forEach { (action, x) -> pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, x / 2, 0)) }
        edit.findViewById<View>(R.id.sign)!!.performClick()
        // The toast confirms the signature was saved before booking is tried.
        SignedInApp.idleUntil { ShadowToast.getTextOfLatestToast() == "Signature saved" }
        // Keeps the class screen from binding to a custom-tabs service, as in
        // DetailsActivitiesTest.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)
        val detail = SignedInApp.openClass(app, 3201L)
        // Returns a button's text only while it is shown, so a hidden button reads as null.
        val button = { id: Int -> detail.findViewById<TextView>(id)!!.takeIf { it.isShown }?.text?.toString() }
        // Book shows once the class screen has loaded for the new member.
        SignedInApp.idleUntil { button(R.id.primary_button) == "Book" }
        detail.findViewById<View>(R.id.primary_button)!!.performClick()
        // After booking, the secondary button reads Cancel booking, which shows that the booking
        // went through.
        SignedInApp.idleUntil { button(R.id.secondary_button) == "Cancel booking" }
    }

    @Test
    fun aMemberSigningInAfterANewMemberSignedOutGetsHerOwnClientIdAndCards() {
        signUp("sam.out@namaste.example", firstName = "Sam") { it.isFinishing }
        var app = SignedInApp.launch() as BottomNavigationActivity
        // Reselects the More tab, idles and lays the list out on each call, so the rows reflect
        // the current state after sign-out and sign-in; every row is expected to be a TextView.
        fun more(): List<TextView> {
            app.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.more_nav
            shadowOf(Looper.getMainLooper()).idle()
            val list = app.findViewById<RecyclerView>(R.id.more_list)!!
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return (0 until list.childCount).map { list.getChildAt(it) as TextView }
        }
        val clientId = { app.findViewById<TextView>(R.id.more_client_check_in_id)?.text?.toString().orEmpty() }
        SignedInApp.idleUntil { more().isNotEmpty() && clientId().isNotEmpty() }
        // Sign out asks for confirmation, and the dialog's positive button goes ahead.
        more().first { it.text == "Sign out" }.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Once signed out, the list offers Sign in instead.
        SignedInApp.idleUntil { more().any { it.text == "Sign in" } }

        // SignedInApp signs the seeded member in and the app is launched again; more() and
        // clientId read the reassigned app.
        SignedInApp.signIn()
        app = SignedInApp.launch() as BottomNavigationActivity
        SignedInApp.idleUntil { more().isNotEmpty() && clientId().isNotEmpty() }
        // The seeded member's own Client ID, not the one created for the member who signed out.
        assertEquals("Client ID: 100015", clientId())
        // The wallet fragment is added straight over the content view with commitNow, so its list
        // exists as soon as the call returns.
        app.supportFragmentManager.beginTransaction().add(android.R.id.content, ProfileWalletFragment.create()).commitNow()
        val wallet = app.findViewById<RecyclerView>(R.id.list)!!
        // Collects the text of every TextView under a view, depth first.
        fun texts(view: View): List<String> = if (view is TextView) listOf(view.text.toString())
            else (0 until ((view as? ViewGroup)?.childCount ?: 0)).flatMap { texts((view as ViewGroup).getChildAt(it)) }
        // Lays the wallet out tall enough for every row and keeps only card lines and the
        // empty-wallet text, so an empty wallet still ends the wait below.
        val cards = {
            wallet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
            wallet.layout(0, 0, 1080, 2400)
            texts(wallet).filter { it.startsWith("Visa") || it == "No payment methods" }
        }
        SignedInApp.idleUntil { cards().isNotEmpty() }
        // The seeded member's saved card must be listed; the whole list is the failure message.
        assertTrue(cards().toString(), "Visa ending in 4242" in cards())
    }

    @Test
    fun anEmptyFirstNameShowsTheFieldsError() {
        // sign_up_error may not exist yet, so a missing view reads as empty text.
        fun error(activity: Activity) = activity.findViewById<TextView>(R.id.sign_up_error)?.text?.toString().orEmpty()
        // The wait ends once any error text shows; the assertion then requires the first-name
        // message.
        val activity = signUp("noname@namaste.example", firstName = "") { error(it).isNotEmpty() }
        assertEquals(activity.getString(R.string.sign_up_first_name_required), error(activity))
    }

    @Test
    fun aTakenEmailOpensSignInWithIt() {
        // Null until the sign-in screen with its username field is showing, which is what ends
        // signUp's wait.
        fun username(activity: Activity) = activity.findViewById<EditText>(R.id.sign_in_username)?.text?.toString()
        // The seeded member's e-mail is already taken, so sign-up moves to sign-in instead of
        // finishing.
        val activity = signUp("member@namaste.example") { username(it) != null }
        assertEquals("member@namaste.example", username(activity))
        // The activity stays open because no one is signed in yet.
        assertTrue(!activity.isFinishing)
    }

    /** Opens e-mail sign-up from the landing screen (a studio picked), sends the form for [email] and waits for [done]. */
    private fun signUp(email: String, firstName: String = "Nia", done: (Activity) -> Boolean): Activity {
        // Signing out first makes the app open on the landing screen.
        SignedInApp.signedOut()
        val activity = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the safe-click interval
        // The landing is the nav host's current fragment, and tapping its e-mail option navigates
        // to the sign-up form.
        host.childFragmentManager.primaryNavigationFragment!!.requireView()
            .findViewById<View>(R.id.continue_with_email_button)!!.performClick()
        // Runs the navigation now, so the current fragment read below is the sign-up form.
        host.childFragmentManager.executePendingTransactions()
        val view = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        // Every run uses the same password, last name and country; only the e-mail and first name
        // vary.
        for ((id, text) in listOf(R.id.sign_up_email to email, R.id.sign_up_password to "Namaste123",
                R.id.sign_up_first_name to firstName, R.id.sign_up_last_name to "New", R.id.sign_up_country to "US")) {
            view.findViewById<EditText>(id)!!.setText(text)
        }
        // The loop below idles the main looper up to 200 times with 25 ms sleeps, about five
        // seconds in all.
        view.findViewById<View>(R.id.sign_up_button)!!.performClick()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done(activity)) break
            Thread.sleep(25)
        }
        // The activity is returned whether or not done became true, so callers assert on the state
        // themselves.
        return activity
    }
}
