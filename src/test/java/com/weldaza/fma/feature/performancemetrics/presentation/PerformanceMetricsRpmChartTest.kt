package com.weldaza.fma.feature.performancemetrics.presentation

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.weldaza.namastefitness.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.SignedInApp

/**
 * A signed-in member's metrics of a past visit: once the stand-in's metrics are shown, the RPM chart
 * draws its bars in the zones' colours. A picture of the screen is written to
 * target/metrics/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PerformanceMetricsRpmChartTest {
    @After
    fun tearDown() = SignedInApp.close()

    @Test
    fun theRpmChartDrawsABarPerZoneInItsColour() {
        SignedInApp.signedIn()

        val intent = Intent(RuntimeEnvironment.getApplication(), PerformanceMetricsActivity::class.java)
            .putExtra("siteId", 5001L).putExtra("className", "Morning Flow")
            .putExtra("classDateTime", "Jan 7, 7:00 AM").putExtra("classDuration", "1:00")
            .putExtra("classDurationDescription", "one hour").putExtra("visitId", 9001L)
        val activity = Robolectric.buildActivity(PerformanceMetricsActivity::class.java, intent).setup().get()
        SignedInApp.idleUntil { activity.findViewById<RecyclerView>(R.id.summary_recycler_view)?.adapter?.itemCount == 4 }

        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2400)
        val screen = Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        File("target/metrics").mkdirs()
        File("target/metrics/screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // The stand-in's visit spent time in four RPM zones: four bars, each in its colour (the
        // mapper leaves out the zone without time and keeps the five colours in order).
        val chart = activity.findViewById<BarChart>(R.id.bar_chart)
        assertNotNull(chart)
        val bars = Bitmap.createBitmap(chart!!.width, chart.height, Bitmap.Config.ARGB_8888).also { chart.draw(Canvas(it)) }
        val colours = IntArray(bars.width * bars.height).also { bars.getPixels(it, 0, bars.width, 0, 0, bars.width, bars.height) }.toSet()
        for (zone in listOf("#999999", "#3366ff", "#33cc33", "#ff9900")) {
            assertTrue("a bar of $zone", Color.parseColor(zone) in colours)
        }
        assertTrue(Color.parseColor("#ff0000") !in colours)
    }
}
