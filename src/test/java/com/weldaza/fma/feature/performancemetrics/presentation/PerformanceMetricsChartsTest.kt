/*
 * Renders each metrics chart part through the ChartBinder that the app's Koin graph registers
 * under a PerformanceMetricsQualifiers qualifier, into a plain FrameLayout, and checks what the
 * member would see or hear. render is the shared path: it fetches the binder by qualifier and
 * calls its render with the test's entity. The checks cover the summary tiles' formatting, the
 * heart-rate line's colour per zone, both charts' spoken descriptions and the bar chart's labels,
 * scale and hiding. tearDown stops Koin so each test starts from a fresh graph.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.di.PerformanceMetricsQualifiers
import app.metrics.performance.PerformanceMetricsBpmEntity
import app.metrics.performance.PerformanceMetricsRpmEntity
import app.metrics.performance.PerformanceMetricsSummaryEntity
import com.github.mikephil.charting.charts.BarChart
import com.weldaza.namastefitness.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.Qualifier
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The metrics screen's parts as the app's Koin module gives them, rendered into a container. */
@RunWith(RobolectricTestRunner::class)
class PerformanceMetricsChartsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun <T> render(qualifier: Qualifier, data: T): FrameLayout {
        // Only ChartBinder is checked when fetching; T is erased, so a qualifier bound to another
        // entity type fails only once render uses the data.
        val binder: ChartBinder<T> = GlobalContext.get().get(qualifier)
        return FrameLayout(context).also { binder.render(it, data) }
    }

    @Test
    fun summaryShowsDurationAlwaysAndOnlyNonZeroTiles() {
        // Points and both heart rates are zero, so only the duration and calories tiles remain and
        // itemCount is 2.
        val summary = PerformanceMetricsSummaryEntity(1, 2, 3, "", points = 0, maxHeartRate = 0,
            avgHeartRate = 0, totalCalories = 12345, classDuration = "45m")
        val list = render(PerformanceMetricsQualifiers.summary(), summary)
            .findViewById<RecyclerView>(R.id.summary_recycler_view)!!
        val adapter = list.adapter as MetricsSummaryAdapter

        // Creates and binds a holder per position directly, so the check does not depend on the
        // RecyclerView laying out its children.
        val values = (0 until adapter.itemCount).map { position ->
            adapter.onCreateViewHolder(list, 0).also { adapter.onBindViewHolder(it, position) }
                .viewPerformanceMetricsSummaryItemBinding
        }
        // 12345 calories show as 12.3k, thousands with one decimal; the spoken form below spells
        // the same value out as 12.3 thousand.
        assertEquals(listOf("45m", "12.3k"), values.map { it.valueText.text.toString() })
        assertEquals("12.3 thousand Calories", values[1].itemContainer.contentDescription)
    }

    @Test
    fun heartRateLineChangesColourAtZoneBoundaries() {
        // Zone bounds -1, 100 and 150 with one colour each: 90 falls in the first zone, red, and
        // 120 in the second, green.
        val bpm = PerformanceMetricsBpmEntity(listOf(90, 120), listOf(-1f, 100f, 150f),
            listOf("#ff0000", "#00ff00", "#0000ff"), maxHeartRate = 120, avgHeartRate = 105)
        val chart = render(PerformanceMetricsQualifiers.lineChart(), bpm).findViewById<CustomLineChart>(R.id.chart)!!
        val colours = mutableListOf<Int>()
        // The canvas records the paint colour of each drawLines call instead of drawing, so the
        // list holds the segments' colours in drawing order.
        val canvas = object : Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)) {
            override fun drawLines(pts: FloatArray, offset: Int, count: Int, paint: Paint) {
                colours += paint.color
            }
        }
        chart.layout(0, 0, 300, 200)
        chart.draw(canvas)

        // 90 to 120 splits at 100; the last point closes with a segment of its own.
        assertEquals(listOf(Color.RED, Color.GREEN, Color.GREEN), colours)
    }

    @Test
    fun heartRateChartShowsWhenTheStudioSetsNoZoneEnds() {
        // With every zone end unset, the mapper leaves only its lower bound of -1.
        val bpm = PerformanceMetricsBpmEntity(listOf(90, 120), listOf(-1f), listOf("#ff0000"), maxHeartRate = 120, avgHeartRate = 105)
        // With a single bound and a single colour the chart must still render; its spoken text
        // reports average and maximum from the entity.
        val chart = render(PerformanceMetricsQualifiers.lineChart(), bpm).findViewById<CustomLineChart>(R.id.chart)!!

        assertEquals("Heart rate chart. Average 105, maximum 120 beats per minute.", chart.contentDescription)
    }

    @Test
    fun rpmBarsAreLabelledByZoneOrHiddenWithoutData() {
        // Two zones ending at 60 and 80 rpm, with 600 and 1200 seconds spent in them, which the
        // description reads as 10 and 20 minutes.
        val rpm = PerformanceMetricsRpmEntity(listOf(600L, 1200L), listOf(60f, 80f), listOf("#ff0000", "#00ff00"))
        val chart = render(PerformanceMetricsQualifiers.barChart(), rpm).findViewById<BarChart>(R.id.bar_chart)!!

        // Bar 1's label runs from one above the previous bound, 61, to its own, 80; the first
        // zone's label starts at 0.
        assertEquals("61-80", chart.xAxis.valueFormatter?.getAxisLabel(1f, chart.xAxis))
        // The left axis counts minutes; the expected top of 30 sits above the longest bar's 20.
        assertEquals(30f, chart.axisLeft.axisMaximum)
        assertEquals("RPM zones chart. Zone 0-60: 10 minutes. Zone 61-80: 20 minutes.", chart.contentDescription)
        // An empty entity hides the whole rendered container, not just the chart inside it.
        assertEquals(View.GONE, render(PerformanceMetricsQualifiers.barChart(), PerformanceMetricsRpmEntity()).visibility)
    }
}
