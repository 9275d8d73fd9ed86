/*
 * Runs the profile editing screen end to end against the server that SignedInApp signs into:
 * opening it from More, then Profile and its edit item, changing fields, signing the liability
 * waiver on a signature pad, and checking what was saved by reading the profile back through
 * SubscriberProfileRepository. newMember creates a fresh account through the CreateAccount use
 * case, signs it in and starts the app, for tests that need an unsigned waiver; the others use the
 * default signed-in member. Suspend calls run on an IO coroutine through background while the main
 * looper is pumped. tearDown closes SignedInApp after each test.
 */
package com.weldaza.fma.feature.profile

import account.CreateAccount
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.data.DataSource
import app.data.SubscriberProfileRepository
import app.domain.SiteId
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.namastefitness.R
import feature.profile.SignatureView
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import registration.BookingSource
import standin.SignedInApp

/**
 * The signed-in member edits their profile from the profile screen's edit item (EditProfileActivity
 * on the edit-profile view model): saved changes reach the stand-in and show on reopening, a later
 * save keeps them, an empty first name is refused, the liability waiver shows as the member's client
 * record has it and is signed. The waiver is signed by a new member (their record's release not
 * signed), as the seeded member's record has it signed.
 */
@RunWith(RobolectricTestRunner::class)
class EditProfileTest {
    @After
    fun tearDown() = SignedInApp.close()

    @Test
    fun theSeededMembersSignedWaiverShowsSigned() {
        val edit = openEditProfile()
        assertEquals("Liability waiver: signed", edit.findViewById<TextView>(R.id.waiver)!!.text.toString())
    }

    @Test
    fun theWaiverIsSignedAndAChangedNameAndBirthdayAreSavedAndShownOnReopening() {
        val member = newMember("wren.waiver@namaste.example")
        val edit = openEditProfile(member.second)
        // A new member's record has no signed release, so the waiver row invites a tap and the
        // form shows the first name given at sign-up.
        assertEquals("Liability waiver: not signed, tap to sign", edit.findViewById<TextView>(R.id.waiver)!!.text.toString())
        assertEquals("Wren", edit.field(R.id.first_name).text.toString())
        edit.findViewById<TextView>(R.id.waiver)!!.performClick()
        // Tapping the waiver first loads its text; the pad is signed only once that text is shown.
        SignedInApp.idleUntil { edit.findViewById<TextView>(R.id.waiver_text)?.text?.toString() == "I take part at my own risk." }
        val pad = edit.findViewById<SignatureView>(R.id.signature)!!
        val start = SystemClock.uptimeMillis()
        // Four events sharing one down time make a single stroke from (10, 5) to (140, 70), each y
        // being half its x.
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 140f)
            .forEach { (action, x) -> pad.dispatchTouchEvent(MotionEvent.obtain(start, start, action, x, x / 2, 0)) }
        // The signature's save is confirmed by a toast, and only afterwards does the waiver row
        // read as signed.
        edit.findViewById<View>(R.id.sign)!!.performClick()
        SignedInApp.idleUntil { ShadowToast.getTextOfLatestToast() == "Signature saved" }
        SignedInApp.idleUntil { edit.findViewById<TextView>(R.id.waiver)?.text?.toString() == "Liability waiver: signed" }

        edit.field(R.id.first_name).setText("Mara")
        edit.field(R.id.address).setText("12 Main St")
        edit.findViewById<TextView>(R.id.birthday)!!.performClick()
        SignedInApp.idleUntil { ShadowDialog.getLatestDialog() is DatePickerDialog }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePicker months count from 0, so month 5 is June and the stored birthday below is
            // the 20th of June 1991.
            updateDate(1991, 5, 20)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        SignedInApp.idleUntil { edit.findViewById<TextView>(R.id.birthday)!!.text.contains("1991") }
        edit.findViewById<View>(R.id.save)!!.performClick()
        // Saving finishes the screen, and the result code is then checked for RESULT_OK.
        SignedInApp.idleUntil { edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)

        // member.first is the new member's id; reading it back checks what the server holds, not
        // what the form shows.
        val saved = storedProfile(member.first)
        assertEquals("Mara" to LocalDate.of(1991, 6, 20), saved.firstName to saved.birthDate)
        // Built without an intent, as openEditActivity always does, so the reopened screen loads
        // the profile afresh.
        val reopened = openEditActivity()
        assertEquals("Mara", reopened.field(R.id.first_name).text.toString())
        assertTrue(reopened.findViewById<TextView>(R.id.birthday)!!.text.contains("1991"))
        assertEquals("12 Main St", reopened.field(R.id.address).text.toString())
        assertEquals("Liability waiver: signed", reopened.findViewById<TextView>(R.id.waiver)!!.text.toString())

        // A second save of another field keeps the address and the waiver on the server.
        reopened.field(R.id.last_name).setText("Lee")
        reopened.findViewById<View>(R.id.save)!!.performClick()
        SignedInApp.idleUntil { reopened.isFinishing }
        val again = storedProfile(member.first)
        // liabilityAccepted is compared as a string so all three values fit one list and one
        // failure message.
        assertEquals(listOf("Lee", "12 Main St", "true"), listOf(again.lastName, again.address, again.liabilityAccepted.toString()))
    }

    @Test
    fun anEmptyFirstNameIsRefusedWithTheFormsMessage() {
        val edit = openEditProfile()
        edit.field(R.id.first_name).setText("")
        edit.findViewById<View>(R.id.save)!!.performClick()
        // Waits on both the toast and the field's error, since either may be set before the other.
        SignedInApp.idleUntil { ShadowToast.getTextOfLatestToast() == "Check the fields marked" && edit.field(R.id.first_name).error != null }
        assertEquals("This field is required", edit.field(R.id.first_name).error?.toString())
        assertFalse(edit.isFinishing)
        // The default member's stored first name is unchanged, so the refused save reached
        // nothing.
        assertEquals("Maya", storedProfile().firstName)
    }

    @Test
    fun withoutTheSitesRequiredWaiverSignedNothingIsSaved() {
        val member = newMember("una.unsigned@namaste.example")
        val edit = openEditProfile(member.second)
        edit.field(R.id.last_name).setText("Lee")
        edit.findViewById<View>(R.id.save)!!.performClick()
        // The waiver row, a TextView, carries the required-field error as an EditText would, and
        // the save is refused even though the last name is valid.
        SignedInApp.idleUntil { ShadowToast.getTextOfLatestToast() == "Check the fields marked" && edit.findViewById<TextView>(R.id.waiver)!!.error != null }
        assertEquals("This field is required", edit.findViewById<TextView>(R.id.waiver)!!.error?.toString())
        // The last name still reads as given at sign-up, so the refused save stored nothing.
        assertEquals("New", storedProfile(member.first).lastName)
    }

    @Test
    fun theBirthdayPickerOpensAfterTheScreenIsTurned() {
        openEditProfile()
        // recreate destroys and rebuilds the activity as a rotation would; the new instance must
        // show its form again and still open the date picker.
        val turned = Robolectric.buildActivity(EditProfileActivity::class.java).setup().recreate().get()
        SignedInApp.idleUntil { turned.findViewById<View>(R.id.form)?.visibility == View.VISIBLE }
        turned.findViewById<TextView>(R.id.birthday)!!.performClick()
        SignedInApp.idleUntil { ShadowDialog.getLatestDialog() is DatePickerDialog }
    }

    /**
     * A new member, signed up at the picked studio as the sign-up screen does it (their own client
     * record, its release not signed), then signed in and started: their id and the started app.
     */
    private fun newMember(email: String): Pair<IdentityUserId, BottomNavigationActivity> {
        SignedInApp.signedOut()
        // The first name is the email's text up to its first dot, capitalised; the last name and
        // password are fixed for every new member.
        val form = BookingSource(email, "Namaste123", email.substringBefore('.').replaceFirstChar { it.uppercase() }, "New", "US", null, null, null, emptyList())
        // CreateAccount runs on an IO coroutine while the looper is pumped; the user it returns
        // gives the new member's id.
        val user = background { GlobalContext.get().get<CreateAccount>()(form) }
        // Sign-in follows sign-up, and launch starts the app with that session, as the caller
        // expects a BottomNavigationActivity.
        SignedInApp.signIn(email, "Namaste123")
        return user.id to SignedInApp.launch() as BottomNavigationActivity
    }

    /** Profile from the More tab, then its edit item. */
    private fun openEditProfile(home: BottomNavigationActivity = SignedInApp.signedIn()): Activity {
        // SignedInApp.signedIn is called only when no home is passed, so tests with a new member
        // reuse their own started app.
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.more_nav
        SignedInApp.idleUntil { home.findViewById<RecyclerView>(R.id.more_list) != null }
        val more = home.findViewById<RecyclerView>(R.id.more_list)!!
        // The More list is laid out 4000 pixels tall so the Profile row has a view to click.
        more.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        more.layout(0, 0, 1080, 4000)
        (0 until more.childCount).map { more.getChildAt(it) }
            .first { (it as? TextView ?: it.findViewById(android.R.id.text1))?.text == "Profile" }.performClick()
        // The edit item is performed only once the toolbar shows it as visible.
        SignedInApp.idleUntil { home.findViewById<Toolbar>(R.id.toolbar)?.menu?.findItem(R.id.edit)?.isVisible == true }
        home.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.edit, 0)
        // EditProfileActivity is started for a result; the intent is only checked, and the screen
        // is then built separately without it.
        val intent = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(EditProfileActivity::class.java.name, intent.component!!.className)
        return openEditActivity()
    }

    private fun openEditActivity(): Activity {
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        SignedInApp.idleUntil { edit.findViewById<View>(R.id.form)?.visibility == View.VISIBLE }
        return edit
    }

    /**
     * !! fails the test at once when the id is not found on this screen.
     */
    private fun Activity.field(id: Int) = findViewById<EditText>(id)!!

    private fun repository() = GlobalContext.get().get<SubscriberProfileRepository>()

    /** The member's profile at the site as the stand-in holds it (the repository's LocalOnlySource reads the server). */
    private fun storedProfile(user: IdentityUserId = IdentityUserId("u-1001")) = background {
        repository().getSubscriberProfile(user, SiteId(5001), DataSource.LocalOnlySource)!!
    }

    private fun <T> background(call: suspend () -> T): T {
        // async on IO keeps the call off the main thread, whose looper idleUntil keeps pumping for
        // anything the call posts back to it.
        val job = CoroutineScope(Dispatchers.IO).async { call() }
        SignedInApp.idleUntil { job.isCompleted }
        // getCompleted needs the job finished, which the wait above ensures, and rethrows the
        // call's exception if it failed.
        @Suppress("OPT_IN_USAGE")
        return job.getCompleted()
    }
}
