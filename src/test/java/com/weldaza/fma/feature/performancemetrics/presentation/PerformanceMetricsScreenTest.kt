package com.weldaza.fma.feature.performancemetrics.presentation

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.namastefitness.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp

/**
 * The metrics screen of a visit, opened as home opens it, shows the summary that the stand-in's
 * metrics service holds for the signed-in member's client at the site.
 */
@RunWith(RobolectricTestRunner::class)
class PerformanceMetricsScreenTest {

    @After
    fun tearDown() = SignedInApp.close()

    @Test
    fun showsTheVisitsSummaryFromTheServer() {
        SignedInApp.signedIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), PerformanceMetricsActivity::class.java)
            .putExtra("siteId", 5001L).putExtra("className", "Morning Flow")
            .putExtra("classDateTime", "Jan 7, 7:00 AM").putExtra("classDuration", "1:00")
            .putExtra("classDurationDescription", "one hour").putExtra("visitId", 9001L)

        val activity = Robolectric.buildActivity(PerformanceMetricsActivity::class.java, intent).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        while (activity.findViewById<TextView>(R.id.class_name_text) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals("Morning Flow", activity.findViewById<TextView>(R.id.class_name_text)!!.text.toString())
        val summaries = activity.findViewById<RecyclerView>(R.id.summary_recycler_view)!!.adapter!!
        assertEquals(4, summaries.itemCount)
    }
}
