/*
 * Draws a heart-rate line chart for one PerformanceMetricsBpmEntity inside a given container.
 * render inflates the chart layout, appends it to the container and passes the binding to
 * renderChart. renderChart turns each heartRateBreakdown sample into a point, sizes the x axis in
 * steps of three and the left axis from heartRateZones, and gives the zone bounds and colours to
 * the chart's CustomLineChartRenderer. XAxisValueFormatter turns x positions into labels through
 * DurationFormatter.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import android.graphics.Color
import android.util.Range
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.weldaza.fma.feature.performancemetrics.presentation.chartmarker.BpmLineChartMarker
import com.weldaza.namastefitness.R
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import databinding.LineChartBinding
import util.DurationFormatter
import kotlin.math.ceil
import kotlin.math.floor
import app.metrics.performance.PerformanceMetricsBpmEntity

class LineChartBinder : ChartBinder<PerformanceMetricsBpmEntity> {

    /**
     * Configures a chart that is already inflated. The chart's renderer must be a
     * CustomLineChartRenderer, or the casts below throw ClassCastException.
     */
    private fun renderChart(
        metricsData: PerformanceMetricsBpmEntity,
        binding: LineChartBinding
    ) {
        // Sample i becomes point (i, value), so x is the sample's position in heartRateBreakdown.
        val chartValues = ArrayList<Entry>(metricsData.heartRateBreakdown.size)
        metricsData
            .heartRateBreakdown
            .forEachIndexed { index, value ->
                chartValues.add(Entry(index.toFloat(), value.toFloat()))
            }

        val lineDataSet = LineDataSet(chartValues, "").apply {
            lineWidth = 2f
            circleRadius = 3f
            circleHoleRadius = 1.5f
            setDrawValues(false)
            setDrawCircleHole(false)
        }

        val iLineDataSets = arrayListOf<ILineDataSet>().apply {
            add(lineDataSet)
        }

        binding.chart.apply {
            data = LineData(iLineDataSets)
            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(true)
                enableGridDashedLine(30f, 25f, 1f)
                isGranularityEnabled = true

                // Round the last x index up to the next multiple of 3
                val lastIndex = chartValues.size.toFloat() - 1
                // Example: 8 samples give lastIndex 7, and 7 % 3 = 1, so the maximum becomes (2 +
                // 1) * 3 = 9. Seven samples give lastIndex 6, which is kept. With no samples
                // lastIndex is -1 and the remainder is -1, so the maximum stays -1.
                val nearestThreeValueStep = if (lastIndex % 3 > 0) {
                    (floor(lastIndex / 3) + 1) * 3
                } else {
                    lastIndex
                }
                granularity = 3f
                axisMinimum = 0f
                axisMaximum = nearestThreeValueStep

                valueFormatter = XAxisValueFormatter()
            }

            axisLeft.apply {
                // Forces exactly one left-axis label per zone bound.
                setLabelCount(metricsData.heartRateZones.size, true)
                i()
                isGranularityEnabled = true
                // heartRateZones[0] is read here; an empty list skips the custom range entirely.
                if (metricsData.heartRateZones.isNotEmpty()) {
                    val axisMin = metricsData.heartRateZones[0]
                    val axisMax = metricsData.heartRateZones.last()
                    // The lowest zone bound becomes the label step, e.g. 60, while the axis itself
                    // still starts at 0.
                    granularity = axisMin
                    axisMinimum = 0f
                    // Only the first breakdown sample is compared with the top zone bound. Zones
                    // ending at 180 with a first sample of 190 give a maximum of 190, and with no
                    // samples the top bound is used.
                    metricsData.heartRateBreakdown.firstOrNull()?.let { first ->
                        val breakdownValue = first.toFloat()
                        setAxisMaximum(if (axisMax > breakdownValue) axisMax else breakdownValue)
                    } ?: setAxisMaximum(axisMax)
                    setLabelCount(metricsData.heartRateZones.size, true)
                }
            }

            axisLeft.setDrawGridLines(false)
            axisRight.isEnabled = false

            (renderer as CustomLineChartRenderer).apply {
                // Cleared first so that bounds from an earlier render do not pile up.
                zoneValues.clear()
                zoneValues.addAll(metricsData.heartRateZones)
            }
            (renderer as CustomLineChartRenderer).apply {
                zoneColors.clear()
                // Each pair of adjacent bounds maps to colour i. For zones [60, 100, 140], 60–100
                // gets colour 0, and both 100–140 and the open range from 140 get colour 1. Fewer
                // than two zones leave the map empty. Bounds must ascend, because Range rejects a
                // lower bound above its upper one, and parseColor throws on an unparseable colour.
                val valueColors = hashMapOf<Range<Float>, Int>()
                for (i in 0 until metricsData.heartRateZones.size - 1) {
                    valueColors[Range(metricsData.heartRateZones[i], metricsData.heartRateZones[i + 1])] = Color.parseColor(
                        metricsData.heartRateZoneColors[i]
                    )

                    // The top zone extends without an upper bound
                    if (i == metricsData.heartRateZones.size - 2) {
                        valueColors[Range(
                            metricsData.heartRateZones[i + 1],
                            Float.MAX_VALUE
                        )] = Color.parseColor(
                            metricsData.heartRateZoneColors[i]
                        )
                    }
                }
                setColorRanges(colorRanges = valueColors)
            }

            description.isEnabled = false
            setDrawGridBackground(false)
            setPinchZoom(false)
            setScaleEnabled(false)
            legend.isEnabled = false
            maxHighlightDistance = 30f
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            marker = BpmLineChartMarker(binding.root.context, R.layout.view_custom_chart_marker)
            // At most 15 x units are visible at once, so longer sessions are reached by dragging.
            setVisibleXRangeMaximum(15f)
            animateX(750)
            contentDescription = context?.getString(
                R.string.bpm_line_chart_description,
                metricsData.avgHeartRate,
                metricsData.maxHeartRate
            )
            invalidate()
        }
    }

    override fun render(
        container: ViewGroup,
        chartData: PerformanceMetricsBpmEntity
    ) {
        // The layout is inflated without a parent and then appended, so every call adds one more
        // chart view to the container.
        val binding = LineChartBinding.inflate(
            LayoutInflater.from(container.context)
        )
        container.addView(binding.root)

        if (chartData.hasData()) {
            container.visibility = View.GONE
        } else {
            renderChart(chartData, binding)
        }
    }

    private class XAxisValueFormatter : ValueFormatter() {

        /**
         * Rounds the x position up, e.g. 4.2 becomes 5, before passing a whole number to
         * DurationFormatter.
         */
        override fun getFormattedValue(value: Float): String {
            return DurationFormatter.format(ceil(value).toLong())
        }
    }
}
