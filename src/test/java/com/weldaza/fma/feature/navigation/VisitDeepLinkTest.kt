/*
 * Follows a visit from the profile's schedule list to the screen its link leads to, for a booked
 * class and a booked appointment. The test opens More, then Profile, waits for at least five
 * schedule rows and clicks rows found through text, which reads a row's own text, its time range
 * or its first text line. noCustomTabsBrowser runs before each test so the class screen's attempt
 * to bind a custom-tabs service fails at once. rows lays a list out 4000 pixels tall so every row
 * of interest has a child view.
 */
package com.weldaza.fma.feature.navigation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.fma.feature.home.presentation.AppointmentDetailsActivity
import com.weldaza.fma.feature.home.presentation.ClassDetailsActivity
import com.weldaza.namastefitness.R
import androidx.browser.customtabs.CustomTabsService
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp

/** A visit's row in the profile's schedule opens its link (DeepLinkRepository's), which the graph leads to the class's or appointment's screen. */
@RunWith(RobolectricTestRunner::class)
class VisitDeepLinkTest {
    /** The test device has no custom-tabs browser for the class screen to bind to. */
    @Before
    fun noCustomTabsBrowser() =
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION)

    @After
    fun tearDown() = SignedInApp.close()

    @Test
    fun aVisitsLinkOpensItsScreen() {
        val activity = SignedInApp.signedIn()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.more_nav
        // findViewById can return null just after the tab switch, so the null case counts as not
        // ready rather than failing.
        SignedInApp.idleUntil { activity.findViewById<RecyclerView>(R.id.more_list)?.let { rows(it).isNotEmpty() } == true }
        rows(activity.findViewById(R.id.more_list)!!).first { text(it) == "Profile" }.performClick()
        // Five rows are the least the schedule must show before both visits looked for below are
        // expected to be present.
        SignedInApp.idleUntil { activity.findViewById<RecyclerView>(R.id.schedule_list)?.let { rows(it).size >= 5 } == true }
        val schedule = rows(activity.findViewById(R.id.schedule_list)!!)
        schedule.first { text(it) == "7:00 AM - 8:00 AM" }.performClick()

        // Robolectric records the started intent without running it, so the link's target is
        // checked from the intent.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ClassDetailsActivity::class.java.name, opened.component!!.className)
        // Both ids are compared as one pair so a failure shows both; 0 is what a missing extra
        // reads as.
        assertEquals(3001L to 5001L, opened.getLongExtra("classInstanceId", 0) to opened.getLongExtra("siteId", 0))
        // Building the activity from that intent checks the class screen can open from those
        // extras alone and load the class's name.
        val classScreen = Robolectric.buildActivity(ClassDetailsActivity::class.java, opened).setup().get()
        SignedInApp.idleUntil { classScreen.findViewById<TextView>(R.id.class_name)?.text?.toString() == "Morning Flow" }

        // A booked appointment's row opens the appointment's screen by its visit id.
        schedule.first { text(it) == "10:00 AM - 11:00 AM" }.performClick()
        val appointment = shadowOf(activity).nextStartedActivity
        assertEquals(AppointmentDetailsActivity::class.java.name, appointment.component!!.className)
        assertEquals(9101L, appointment.getLongExtra("appointmentVisitId", 0))
    }

    /** A row's text: its own, a visit's time range or a menu entry's. */
    private fun text(row: View): String? =
        (row as? TextView ?: row.findViewById(R.id.time_range) ?: row.findViewById<TextView>(android.R.id.text1))?.text?.toString()

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }
}
