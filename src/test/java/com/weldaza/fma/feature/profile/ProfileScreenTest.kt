package com.weldaza.fma.feature.profile

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.weldaza.namastefitness.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp

/** The signed-in member opens Profile from the More tab: the schedule tab lists their visits from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    @After
    fun tearDown() = SignedInApp.close()

    @Test
    fun theScheduleTabListsTheMembersVisits() {
        val activity = SignedInApp.signedIn()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.more_nav
        shadowOf(Looper.getMainLooper()).idle()
        rows(activity.findViewById(R.id.more_list)!!).first { it.text == "Profile" }.performClick()

        var texts = emptyList<String>()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            texts = activity.findViewById<RecyclerView>(R.id.schedule_list)?.let(::rows).orEmpty().map { it.text.toString() }
            if (texts.size >= 5) break
            Thread.sleep(25)
        }
        assertEquals(listOf("Upcoming", "7:00 AM - 8:00 AM", "6:00 PM - 7:00 PM", "Previous", "7:00 AM - 8:00 AM"), texts)
    }

    /** Each row's text: its own, a header's title or a visit's time range. */
    private fun rows(list: RecyclerView): List<TextView> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).let { row -> row as? TextView ?: row.findViewById(R.id.time_range) ?: row.findViewById(android.R.id.text1)!! } }
    }
}
