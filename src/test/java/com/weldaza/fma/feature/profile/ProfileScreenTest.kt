/*
 * Robolectric UI tests that take the signed-in activity to Profile through the More tab's list.
 * The first test polls the schedule list until its Previous section shows, checks the first and
 * last rows and the member's name, then fakes a drag and checks that the app bar collapses fully.
 * The second reaches the same screen and checks that the pager adapter builds a fresh fragment on
 * each request. Both read list rows through rows, which forces a layout so the RecyclerView has
 * children, and SignedInApp.close runs after each test.
 */
package com.weldaza.fma.feature.profile

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.namastefitness.R
import feature.profile.ProfilePagerAdapter
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp

/**
 * The signed-in member opens Profile from the More tab: the header names them, the schedule tab
 * lists their visits from the stand-in, and the header scrolls away as the list scrolls.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    @After
    fun tearDown() = SignedInApp.close()

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun theScheduleTabListsTheMembersVisits() {
        val activity = SignedInApp.signedIn()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.more_nav
        // Idling lets the tab change build the More list before rows looks for the Profile row.
        shadowOf(Looper.getMainLooper()).idle()
        rows(activity.findViewById(R.id.more_list)!!).first { it.text == "Profile" }.performClick()

        var texts = emptyList<String>()
        // Polls at most 200 times with 25 ms sleeps, about five seconds, until the Previous header
        // shows; before the list exists, findViewById gives null and orEmpty turns that into no
        // texts, and if the header never shows, the asserts below fail on the last texts read.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            texts = activity.findViewById<RecyclerView>(R.id.schedule_list)?.let(::rows).orEmpty().map { it.text.toString() }
            if ("Previous" in texts) break
            Thread.sleep(25)
        }
        // The booked classes come first; the appointments and waitlist places after them are other tests' to cancel.
        assertEquals(listOf("Upcoming", "7:00 AM - 8:00 AM", "6:00 PM - 7:00 PM"), texts.take(3))
        // The Previous section ends the list: its header and one visit's time range.
        assertEquals(listOf("Previous", "7:00 AM - 8:00 AM"), texts.takeLast(2))
        assertEquals("Maya Member", activity.findViewById<TextView>(R.id.user_full_name)!!.text.toString())

        // A drag up the list: the header leaves, the toolbar and the tabs stay.
        val list = activity.findViewById<RecyclerView>(R.id.schedule_list)!!.apply { requestLayout() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val start = SystemClock.uptimeMillis()
        // Every event shares start as down and event time at x 100; y goes 1000, 950, then 0, a
        // 1000 px upward drag.
        listOf(MotionEvent.ACTION_DOWN to 1000f, MotionEvent.ACTION_MOVE to 950f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_UP to 0f)
            .forEach { (action, y) -> list.dispatchTouchEvent(MotionEvent.obtain(start, start, action, 100f, y, 0)) }
        // The 500 ms idle lets any fling or settle after ACTION_UP finish before the app bar is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val appBar = activity.findViewById<AppBarLayout>(R.id.app_bar)!!
        // Without this check, a bar with no scroll range would pass the next assert as 0 equals 0.
        assertTrue(appBar.totalScrollRange > 0)
        // Fully collapsed means top is minus the whole range, so a range of 300 px gives a top of
        // -300.
        assertEquals(-appBar.totalScrollRange, appBar.top)
    }

    @Test
    fun aTabPageAskedForAgainIsANewFragment() {
        val activity = SignedInApp.signedIn()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.more_nav
        shadowOf(Looper.getMainLooper()).idle()
        rows(activity.findViewById(R.id.more_list)!!).first { it.text == "Profile" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val adapter = activity.findViewById<ViewPager2>(R.id.pager)!!.adapter as ProfilePagerAdapter
        // Two calls for the same position 1 must return different instances.
        assertNotSame(adapter.createFragment(1), adapter.createFragment(1))
    }

    /** Each row's text: its own, a header's title or a visit's time range. */
    private fun rows(list: RecyclerView): List<TextView> {
        // An exact 1080 by 12000 px pass gives the list room to bind the rows of these short
        // lists; an unlaid-out RecyclerView has childCount 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 12000)
        // A row that is itself a TextView is used as is; otherwise time_range, then text1, and the
        // !! fails the test if neither exists.
        return (0 until list.childCount).map { list.getChildAt(it).let { row -> row as? TextView ?: row.findViewById(R.id.time_range) ?: row.findViewById(android.R.id.text1)!! } }
    }
}
