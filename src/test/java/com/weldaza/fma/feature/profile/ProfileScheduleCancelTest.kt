/*
 * Drives the schedule tab of the signed-in app, reached through More → Profile. The first test
 * cancels appointment 9103 and leaves waitlist place 7002 through each row's confirm dialog, then
 * checks the server's visits JSON. The second test makes a cancel from the appointment details
 * screen and a waitlist leave while the server is down through whileDown. It expects an error
 * toast, an error dialog fragment, an unfinished details screen and an unchanged row. rows lays
 * the list out tall enough to bind every row, texts flattens a row's TextViews, and accept waits
 * for a newly shown AlertDialog and presses its positive button.
 */
package com.weldaza.fma.feature.profile

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.navigation.home.HomeNavDirections
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.feature.home.presentation.AppointmentDetailsActivity
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.namastefitness.R
import di.SERVER_URL_PROPERTY
import java.net.URL
import java.util.Locale
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.SignedInApp
import standin.StandInRunListener

/**
 * The schedule tab of the signed-in app against the stand-in: a booked appointment is cancelled,
 * a waitlisted class is left (each row's action follows the visit's booking and waitlist data);
 * with the stand-in down, an appointment's cancel and a waitlist leave fail and change nothing.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileScheduleCancelTest {
    /** The stand-in seeded afresh: the seeded waitlist place that this test leaves is left by another test too. */
    @Before
    fun freshStandIn() = StandInRunListener.whileDown {}

    @After
    fun tearDown() = SignedInApp.close()

    @Test
    fun anAppointmentIsCancelledAndAWaitlistPlaceIsLeft() {
        // A US locale makes the times format as "9:00 AM - 10:00 AM", the strings that every row
        // lookup matches.
        Locale.setDefault(Locale.US)
        val activity = SignedInApp.signedIn()
        val list = openSchedule(activity)
        // Appointment 9103 (9-10 AM) and the waitlist place 7002 on Candlelight Yin (8-9 PM).
        assertEquals("Cancel booking", action(list, "9:00 AM - 10:00 AM").text.toString())
        assertEquals("Leave waitlist", action(list, "8:00 PM - 9:00 PM").text.toString())

        // The confirms run one after the other, and each waits for its row to disappear, so the
        // second lookup sees the list after the first reload.
        confirm(list, "9:00 AM - 10:00 AM")
        confirm(list, "8:00 PM - 9:00 PM")

        // Reads the member's visits as raw JSON straight from the server and matches on key
        // substrings; the message passed to assertFalse prints the whole body on failure.
        val visits = URL(System.getProperty(SERVER_URL_PROPERTY) + "v1/users/u-1001/visits").readText()
        assertFalse(visits, "\"SiteVisitId\":9103" in visits)
        assertFalse(visits, "\"WaitlistId\":7002" in visits)
    }

    @Test
    fun aFailedAppointmentCancelAndWaitlistLeaveShowTheErrorAndKeepTheScreenAndRow() {
        Locale.setDefault(Locale.US)
        val activity = SignedInApp.signedIn()
        val list = openSchedule(activity)
        // Opens the details screen for appointment 9102 at site 5001 directly, using the
        // navigation directions' arguments, while the schedule list stays open behind it.
        val intent = Intent(activity, AppointmentDetailsActivity::class.java).putExtras(HomeNavDirections.appointmentDetails(9102L, 5001L).arguments)
        val detail = Robolectric.buildActivity(AppointmentDetailsActivity::class.java, intent).setup().get()
        val cancel = detail.findViewById<Button>(R.id.appointment_primary_action)!!
        // Waits until the details have loaded and the primary button shows its cancel label.
        SignedInApp.idleUntil { cancel.isShown && cancel.text.toString() == "Cancel appointment" }
        // Inside whileDown the requests fail, so the cancel only produces the cancel_error_message
        // toast, and the details screen must not finish.
        StandInRunListener.whileDown {
            accept { cancel.performClick() }
            SignedInApp.idleUntil { ShadowToast.getTextOfLatestToast() == detail.getString(R.string.cancel_error_message) }
            assertFalse(detail.isFinishing)
            accept { action(list, "8:00 PM - 9:00 PM").performClick() }
            // The failed leave shows its error as a fragment tagged "error_dialog_tag", and the
            // row for 8-9 PM must still be listed.
            SignedInApp.idleUntil { activity.supportFragmentManager.findFragmentByTag("error_dialog_tag") != null }
            assertTrue(rows(list).any { "8:00 PM - 9:00 PM" in texts(it) })
        }
    }

    /** Presses the row's action, accepts the dialog and waits for the row to go. */
    private fun confirm(list: RecyclerView, timeRange: String) {
        // The row's button opens a confirm dialog, and accept presses that dialog's positive
        // button.
        accept { action(list, timeRange).performClick() }
        // Waits until no bound row contains the time range, which happens once the list reloads
        // without that visit.
        SignedInApp.idleUntil { rows(list).none { timeRange in texts(it) } }
    }

    /** Runs [open] and accepts the dialog that it shows. */
    private fun accept(open: () -> Unit) {
        // Without the dialog taken before the press, an AlertDialog shown earlier would satisfy
        // the wait at once, and the wrong dialog would get the click.
        val before = ShadowDialog.getLatestDialog()
        open()
        SignedInApp.idleUntil { ShadowDialog.getLatestDialog().let { it !== before && it is AlertDialog } }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun openSchedule(activity: BottomNavigationActivity): RecyclerView {
        // Selecting the More item swaps in the More screen, whose list holds the Profile row.
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.more_nav
        shadowOf(Looper.getMainLooper()).idle()
        rows(activity.findViewById(R.id.more_list)!!).first { "Profile" in texts(it) }.performClick()
        SignedInApp.idleUntil {
            // The list may not exist yet, so the null check comes first; the "Previous" header
            // marks that the visits have loaded.
            activity.findViewById<RecyclerView>(R.id.schedule_list)?.let { list -> rows(list).any { "Previous" in texts(it) } } == true
        }
        return activity.findViewById(R.id.schedule_list)!!
    }

    private fun action(list: RecyclerView, timeRange: String): Button =
        rows(list).first { timeRange in texts(it) }.findViewById(R.id.primary_action)!!

    private fun rows(list: RecyclerView): List<View> {
        // A 12000 px height binds every row of this data at once, so childCount covers the whole
        // list rather than just the first screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 12000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
