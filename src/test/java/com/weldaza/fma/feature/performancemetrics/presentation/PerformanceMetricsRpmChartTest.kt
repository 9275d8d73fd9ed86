/*
 * Opens the metrics screen through PerformanceMetricsScreenTest.viewMetrics, waits until the
 * four-tile summary and the bar chart exist, then draws the whole window at 1080 by 2400 into a
 * bitmap and writes it as a PNG. The chart is drawn again into its own bitmap and every pixel
 * colour is gathered into a set, so each zone colour must cover at least one pixel. GraphicsMode
 * NATIVE makes Robolectric rasterise for real, so the bitmaps hold the colours actually drawn.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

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
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.SignedInApp

/**
 * A signed-in member's metrics of the previous visit (Profile's "View metrics"): once the stand-in's metrics are shown, the RPM chart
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
        val activity = PerformanceMetricsScreenTest.viewMetrics()()
        SignedInApp.idleUntil { activity.findViewById<RecyclerView>(R.id.summary_recycler_view)?.adapter?.itemCount == 4 && activity.findViewById<BarChart>(R.id.bar_chart) != null }

        val root = activity.window.decorView
        // The window is measured and laid out by hand so the chart gets a real width and height
        // before the chart's own bitmap is sized from them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2400)
        val screen = Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        // mkdirs makes the folder when missing, so the write below does not fail on a clean
        // checkout; an existing file is overwritten.
        File("target/metrics").mkdirs()
        File("target/metrics/screen.png").outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }

        // The stand-in's visit spent time in all five RPM zones: five bars, each in its zone's colour.
        val chart = activity.findViewById<BarChart>(R.id.bar_chart)
        assertNotNull(chart)
        val bars = Bitmap.createBitmap(chart!!.width, chart.height, Bitmap.Config.ARGB_8888).also { chart.draw(Canvas(it)) }
        val colours = IntArray(bars.width * bars.height).also { bars.getPixels(it, 0, bars.width, 0, 0, bars.width, bars.height) }.toSet()
        // Each colour is matched exactly, so anti-aliased edges do not count, while the flat
        // inside of a bar does.
        for (zone in listOf("#999999", "#3366ff", "#33cc33", "#ff9900", "#ff0000")) {
            assertTrue("a bar of $zone", Color.parseColor(zone) in colours)
        }
    }
}
