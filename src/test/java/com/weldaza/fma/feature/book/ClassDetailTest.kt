/*
 * Opens ClassDetailsActivity through SignedInApp for seeded class ids and drives it as a member
 * would: each step waits with SignedInApp.idleUntil for a view state or dialog, then clicks.
 * Button checks go through awaitPrimary and awaitSecondary, which require both visibility and the
 * expected label. Dialogs are found through ShadowDialog or through the booking confirmation's
 * fragment tag. Calendar writes land in CalendarProvider, registered under the calendar authority,
 * and the tests inspect its recorded rows. Each test starts from a signed-in or signed-out app,
 * and tearDown closes it afterwards.
 */
package com.weldaza.fma.feature.book

import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import app.classdetail.nav.ClassDetailFragmentArgs
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.namastefitness.R
import androidx.browser.customtabs.CustomTabsService
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import app.remote.VisitApi
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import standin.SignedInApp
import standin.StandInRunListener

/**
 * The class detail screen as home opens it (HomeNavDirections.classDetails to ClassDetailsActivity),
 * against the stand-in's classes: shown, booked and cancelled, waitlisted, unknown.
 */
@RunWith(RobolectricTestRunner::class)
class ClassDetailTest {
    /** The test device has no custom-tabs browser for the class screen to bind to. */
    @Before
    fun noCustomTabsBrowser() =
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)

    /** A cancel removes a seeded visit (9001), so the stand-in is seeded afresh afterwards. */
    @After
    fun tearDown() {
        // Runs after every test, failed or not, so the next test opens a new app.
        SignedInApp.close()
        StandInRunListener.whileDown {}
    }

    /**
     * A missing view fails the test with a NullPointerException rather than yielding an empty
     * string.
     */
    private fun AppCompatActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * isShown also needs every ancestor to be visible, so a button inside a hidden container
     * counts as not shown.
     */
    private fun AppCompatActivity.shown(id: Int) = findViewById<View>(id)!!.isShown

    /** Waits for the class to load and its booking buttons to settle. */
    private fun AppCompatActivity.awaitPrimary(label: Int) =
        SignedInApp.idleUntil { shown(R.id.primary_button) && text(R.id.primary_button) == getString(label) }

    /**
     * A hidden button that already holds the label does not end the wait.
     */
    private fun AppCompatActivity.awaitSecondary(label: Int) =
        SignedInApp.idleUntil { shown(R.id.secondary_button) && text(R.id.secondary_button) == getString(label) }

    /** The message of the latest dialog, if it is an alert dialog that is showing. */
    private fun latestMessage(): String? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun aClassShowsItsNameTimeStaffAndDescription() {
        // 3201 is one of the seeded classes; its name loads asynchronously, hence the wait before
        // reading it.
        val detail = SignedInApp.openClass(SignedInApp.signedIn(), 3201L)
        SignedInApp.idleUntil { detail.text(R.id.class_name).isNotEmpty() }
        assertEquals("Power Vinyasa", detail.text(R.id.class_name))
        // The text itself is the failure message; only the 9:00 start is checked, not the date or
        // its format.
        assertTrue(detail.text(R.id.class_date_time), detail.text(R.id.class_date_time).contains("9:00"))
        assertEquals("Asha Teacher", detail.text(R.id.class_staff))
        assertEquals("A strong, flowing practice for all levels.", detail.text(R.id.description_text))
    }

    /** The device's calendar provider: one calendar; keeps what is written to it. */
    class CalendarProvider : ContentProvider() {
        /**
         * Filled by insert; the test reads the same instance that setupContentProvider returned.
         */
        val written = mutableListOf<ContentValues>()
        override fun onCreate() = true
        /**
         * Ignores the uri and selection and answers one row, 7 and Member, in the projection's
         * column order; a projection of any other length makes addRow throw.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection!!).apply { addRow(arrayOf(7L, "Member")) }
        /**
         * Each insert's id is the list size after adding it, so the first event gets id 1.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, written.apply { add(values!!) }.size.toLong())
        override fun getType(uri: Uri): String? = null
        /**
         * Nothing is ever deleted or updated; both methods report zero rows.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun bookingConfirmsAndCancellingAsksAndRemovesTheVisit() {
        // Registered under CalendarContract.AUTHORITY so the app's calendar queries and inserts
        // reach this provider.
        val calendar = Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        // Granted up front so no permission request interrupts the booking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_CALENDAR, READ_CALENDAR)
        val detail = SignedInApp.openClass(SignedInApp.signedIn(), 3202L)
        detail.awaitPrimary(R.string.action_book)
        detail.findViewById<View>(R.id.primary_button)!!.performClick()
        // The confirmation offers the calendar (the owner's settings allow it): the class is written there.
        val confirmation = { detail.supportFragmentManager.findFragmentByTag("success dialog tag") as DialogFragment? }
        // The lambda looks the fragment up again on each poll, since the fragment only appears
        // after the booking call returns.
        SignedInApp.idleUntil { confirmation()?.dialog?.isShowing == true }
        (confirmation()!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waiting for the success snackbar means the insert has happened before the list is read.
        SignedInApp.idleUntil { snackbar(detail)?.text?.toString() == detail.getString(R.string.calendar_added_success) }
        // 7 is the calendar id that CalendarProvider.query answered with, and class 3202 is Slow
        // Flow.
        assertEquals(7L, calendar.written.first().getAsLong(CalendarContract.Events.CALENDAR_ID))
        assertTrue(calendar.written.first().getAsString(CalendarContract.Events.TITLE).startsWith("Slow Flow"))
        // Then the class reloads booked.
        detail.awaitSecondary(R.string.cancel_booking)
        detail.findViewById<View>(R.id.secondary_button)!!.performClick()
        // The class is far ahead: an early cancel, confirmed, removes the visit and the class is bookable again.
        SignedInApp.idleUntil { latestMessage() == detail.getString(R.string.cancel_class_confirmation_message) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        detail.awaitPrimary(R.string.action_book)
    }

    @Test
    fun aClassScreenOverAnotherAddsItsBookingToTheCalendar() {
        val calendar = Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_CALENDAR, READ_CALENDAR)
        // 3201 opens first; the navigate call then puts 3202's detail over it inside the same
        // NavHostFragment, with openedFromActivity set.
        val detail = SignedInApp.openClass(SignedInApp.signedIn(), 3201L)
        detail.awaitPrimary(R.string.action_book)
        (detail.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
            .navigate(R.id.classDetailFragment, ClassDetailFragmentArgs(3202L, 5001L, openedFromActivity = true).toBundle())
        // The name switching to Slow Flow shows that the second screen has loaded.
        SignedInApp.idleUntil { detail.text(R.id.class_name) == "Slow Flow" }
        detail.awaitPrimary(R.string.action_book)
        detail.findViewById<View>(R.id.primary_button)!!.performClick()
        val confirmation = { detail.supportFragmentManager.findFragmentByTag("success dialog tag") as DialogFragment? }
        SignedInApp.idleUntil { confirmation()?.dialog?.isShowing == true }
        (confirmation()!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for the insert itself instead of the snackbar used in the previous test.
        SignedInApp.idleUntil { calendar.written.isNotEmpty() }
        assertTrue(calendar.written.first().getAsString(CalendarContract.Events.TITLE).startsWith("Slow Flow"))
    }

    @Test
    fun homesBookedMorningFlowCancelledIsBookableAgainAndKeepsThePastVisit() {
        // 3001 starts already booked, so the secondary button offers the cancel.
        val detail = SignedInApp.openClass(SignedInApp.signedIn(), 3001L)
        detail.awaitSecondary(R.string.cancel_booking)
        detail.findViewById<View>(R.id.secondary_button)!!.performClick()
        SignedInApp.idleUntil { latestMessage() == detail.getString(R.string.cancel_class_confirmation_message) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Bookable again (3001 has a room layout: with its spot picker); the past visit 9003 of the class stays.
        detail.awaitPrimary(R.string.action_book_your_spot)
        // Reads the member's visits straight from the VisitApi in Koin after the cancel, with an
        // empty map and an empty list as the other arguments.
        val visits = runBlocking { GlobalContext.get().get<VisitApi>().getUserVisits("u-1001", emptyMap(), emptyList()) }.visits
        // Any Morning Flow visit id other than 9003 left in the list fails this check.
        assertEquals(listOf(9003L), visits.filter { it.name == "Morning Flow" }.map { it.siteVisitId })
    }

    @Test
    fun aFullClassOffersItsWaitlist() {
        // 3203 is full, so the primary button's label is the waitlist one rather than Book.
        val detail = SignedInApp.openClass(SignedInApp.signedIn(), 3203L)
        detail.awaitPrimary(R.string.class_waitlist_button)
        detail.findViewById<View>(R.id.primary_button)!!.performClick()
        // Joined: the class reloads with the member's entry on its waitlist.
        detail.awaitSecondary(R.string.leave_waitlist)
    }

    @Test
    fun signedOutTheBookButtonOpensSignIn() {
        // Signed out, the Book button still shows, but clicking it starts AuthenticationActivity
        // instead of booking.
        val detail = SignedInApp.openClass(SignedInApp.signedOut(), 3201L)
        detail.awaitPrimary(R.string.action_book)
        detail.findViewById<View>(R.id.primary_button)!!.performClick()
        // peek waits without consuming the intent; nextStartedActivity then takes it for the
        // check.
        SignedInApp.idleUntil { shadowOf(detail).peekNextStartedActivity() != null }
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun aClassTheStudioDoesNotKnowShowsTheError() {
        // 3999 is not among the seeded classes; the wait for the failure view is the whole check.
        val detail = SignedInApp.openClass(SignedInApp.signedIn(), 3999L)
        SignedInApp.idleUntil { detail.shown(R.id.class_load_failed) }
    }

    /**
     * Null while no snackbar is on screen, since findViewById then finds nothing.
     */
    private fun snackbar(activity: AppCompatActivity): TextView? =
        activity.findViewById(com.google.android.material.R.id.snackbar_text)
}
