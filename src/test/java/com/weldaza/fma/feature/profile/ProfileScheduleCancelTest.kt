package com.weldaza.fma.feature.profile

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.feature.navigation.BottomNavigationActivity
import com.weldaza.namastefitness.R
import di.SERVER_URL_PROPERTY
import java.net.URL
import java.util.Locale
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.SignedInApp
import standin.StandInRunListener

/**
 * The schedule tab of the signed-in app against the stand-in: a booked appointment is cancelled,
 * a waitlisted class is left (each row's action follows the visit's booking and waitlist data).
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
        Locale.setDefault(Locale.US)
        val activity = SignedInApp.signedIn()
        val list = openSchedule(activity)
        // Appointment 9103 (9-10 AM) and the waitlist place 7002 on Candlelight Yin (8-9 PM).
        assertEquals("Cancel booking", action(list, "9:00 AM - 10:00 AM").text.toString())
        assertEquals("Leave waitlist", action(list, "8:00 PM - 9:00 PM").text.toString())

        confirm(list, "9:00 AM - 10:00 AM")
        confirm(list, "8:00 PM - 9:00 PM")

        val visits = URL(System.getProperty(SERVER_URL_PROPERTY) + "v1/users/u-1001/visits").readText()
        assertFalse(visits, "\"SiteVisitId\":9103" in visits)
        assertFalse(visits, "\"WaitlistId\":7002" in visits)
    }

    /** Presses the row's action, accepts the dialog and waits for the row to go. */
    private fun confirm(list: RecyclerView, timeRange: String) {
        val before = ShadowDialog.getLatestDialog()
        action(list, timeRange).performClick()
        SignedInApp.idleUntil { ShadowDialog.getLatestDialog().let { it !== before && it is AlertDialog } }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        SignedInApp.idleUntil { rows(list).none { timeRange in texts(it) } }
    }

    private fun openSchedule(activity: BottomNavigationActivity): RecyclerView {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.more_nav
        shadowOf(Looper.getMainLooper()).idle()
        rows(activity.findViewById(R.id.more_list)!!).first { "Profile" in texts(it) }.performClick()
        SignedInApp.idleUntil {
            activity.findViewById<RecyclerView>(R.id.schedule_list)?.let { list -> rows(list).any { "Previous" in texts(it) } } == true
        }
        return activity.findViewById(R.id.schedule_list)!!
    }

    private fun action(list: RecyclerView, timeRange: String): Button =
        rows(list).first { timeRange in texts(it) }.findViewById(R.id.primary_action)!!

    private fun rows(list: RecyclerView): List<View> {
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
