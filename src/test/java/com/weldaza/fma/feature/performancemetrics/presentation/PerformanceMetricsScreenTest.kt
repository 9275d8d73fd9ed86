/*
 * Opens the metrics screen the way a member reaches it and checks it first against the server's
 * data, then against a server that is down. viewMetrics navigates in two stages: it signs in,
 * opens More, then Profile, and finds a visible View metrics button; the function it returns
 * clicks that button and builds the started PerformanceMetricsActivity. The split lets the failure
 * test run only the second stage inside StandInRunListener.whileDown, so sign-in and profile
 * loading still succeed. rows lays the schedule out 12000 pixels tall so rows far down the list
 * have views.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.SignedInApp
import standin.StandInRunListener

/**
 * The metrics screen of the signed-in member's previous visit, opened from More → Profile → the
 * visit's "View metrics": the summary and the heart-rate line that the stand-in's metrics service
 * holds; with the stand-in stopped, the loading error's message and its retry.
 */
@RunWith(RobolectricTestRunner::class)
class PerformanceMetricsScreenTest {

    @After
    fun tearDown() = SignedInApp.close()

    @Test
    fun showsTheVisitsSummaryAndHeartRateFromTheServer() {
        val activity = viewMetrics()()
        SignedInApp.idleUntil {
            // The summary adapter holding four items and the line chart existing together mark the
            // loaded screen.
            activity.findViewById<CustomLineChart>(R.id.chart) != null && activity.findViewById<RecyclerView>(R.id.summary_recycler_view)?.adapter?.itemCount == 4
        }

        assertEquals("Morning Flow", activity.findViewById<TextView>(R.id.class_name_text)!!.text.toString())
        assertEquals("Heart rate chart. Average 134, maximum 168 beats per minute.", activity.findViewById<CustomLineChart>(R.id.chart)!!.contentDescription)
    }

    @Test
    fun withTheServerDownItShowsTheMessageAndRetries() {
        val open = viewMetrics()
        // whileDown hands back the block's value, the opened activity, which is kept after the
        // server answers again for the retry.
        val activity = StandInRunListener.whileDown {
            open().also { activity ->
                SignedInApp.idleUntil { activity.findViewById<View>(R.id.error_layout)!!.isShown && activity.findViewById<TextView>(R.id.error_message)!!.text.isNotEmpty() }
                assertEquals("Something went wrong. Please try again.", activity.findViewById<TextView>(R.id.error_message)!!.text.toString())
            }
        }
        // Once whileDown has returned the server answers again, so the retry is expected to load
        // the summary and hide the error layout.
        activity.findViewById<View>(R.id.retry_button)!!.performClick()
        SignedInApp.idleUntil { activity.findViewById<RecyclerView>(R.id.summary_recycler_view)?.adapter?.itemCount == 4 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.error_layout)!!.visibility)
    }

    companion object {
        /** Signs in and opens More → Profile; answers the pressing of the previous visit's "View metrics", which gives the metrics screen started. */
        fun viewMetrics(): () -> PerformanceMetricsActivity {
            val app = SignedInApp.signedIn()
            app.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = R.id.more_nav
            shadowOf(Looper.getMainLooper()).idle()
            rows(app.findViewById(R.id.more_list)!!).first { (it as? TextView ?: it.findViewById(android.R.id.text1))?.text == "Profile" }.performClick()
            // The button is found inside the polling lambda because the rows are laid out anew on
            // each try; it is read only after the wait returns.
            var button: View? = null
            SignedInApp.idleUntil {
                button = app.findViewById<RecyclerView>(R.id.schedule_list)?.let(::rows).orEmpty()
                    .mapNotNull { it.findViewById<View>(R.id.view_metrics_action_button) }.firstOrNull { it.visibility == View.VISIBLE }
                button != null
            }
            return {
                // button!! holds because the wait returned only once it was set;
                // nextStartedActivity is consumed, so each call of this function needs its own
                // click.
                button!!.performClick()
                shadowOf(Looper.getMainLooper()).idle()
                Robolectric.buildActivity(PerformanceMetricsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            }
        }

        private fun rows(list: RecyclerView): List<View> {
            // 12000 pixels lets the RecyclerView create views for rows far below the first
            // screenful.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 12000)
            return (0 until list.childCount).map { list.getChildAt(it) }
        }
    }
}
