/*
 * Shows how much time was spent in each RPM zone as a bar chart. render inflates the chart layout,
 * adds it to the container, and either hides the container or calls bindChart. bindChart turns
 * each zone's seconds into whole minutes per bar and builds "start-end" zone labels. The same
 * labels feed the x axis formatter, the tap marker and the chart's content description, while the
 * y axis spans the total minutes.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.weldaza.fma.feature.performancemetrics.presentation.chartmarker.RpmBarChartMarker
import com.weldaza.namastefitness.R
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter

import app.metrics.performance.PerformanceMetricsRpmEntity

import util.DurationFormatter

import java.util.concurrent.TimeUnit

import kotlin.math.ceil

import databinding.BarChartBinding

class RpmBarChartBinder : ChartBinder<PerformanceMetricsRpmEntity> {

    /**
     * Maps a bar index to its zone label, and falls back to the default formatting when an index
     * has no label.
     */
    class IndexLabelFormatter(private val labels: HashMap<Int, String>) : ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?): String = labels[value.toInt()] ?: super.getAxisLabel(value, axis)
    }

    private class DurationValueFormatter : ValueFormatter() {
        /**
         * Rounds the axis value up before formatting, so 2.2 is shown as 3 minutes.
         */
        override fun getAxisLabel(value: Float, axis: AxisBase?): String =
            DurationFormatter.formatMinutes(ceil(value.toDouble()).toLong())
    }

    private fun bindChart(context: Context, metricsData: PerformanceMetricsRpmEntity, binding: BarChartBinding) {
        // Prepends -1 so that bar i spans rpmZones[i]+1 to rpmZones[i+1]. With zones [60, 80], the
        // labels are "0-60" and "61-80". data must not have more entries than rpmZones, or
        // rpmZones[index + 1] is out of range.
        val rpmZones = mutableListOf(-1f).apply {
            addAll(metricsData.rpmZones)
        }
        val labels = hashMapOf<Int, String>()
        val descriptionBuilder = StringBuilder(context.getString(R.string.rpm_bar_chart_description))
        val barEntries = metricsData.data.mapIndexed { index, value ->
            val rpmMinutes = TimeUnit.SECONDS.toMinutes(value)
            val zoneStart = rpmZones[index].toInt() + 1
            val zoneEnd = rpmZones[index + 1].toInt()
            val zoneLabel = "$zoneStart-$zoneEnd"
            // Each bar adds one sentence after the header text, and the result becomes the content
            // description.
            descriptionBuilder.append(
                context.getString(
                    R.string.bar_chart_bar_description,
                    zoneLabel,
                    rpmMinutes
                )
            )
            labels[index] = zoneLabel
            BarEntry(index.toFloat(), rpmMinutes.toFloat())
        }
        val rpmBarDataSet = BarDataSet(barEntries, "")
        // Colours are applied per bar in zone order, and Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        rpmBarDataSet.colors = metricsData.rpmZoneColors.map {
            Color.parseColor(it)
        }
        // An alpha of 0 means a tapped bar is not tinted.
        rpmBarDataSet.highLightAlpha = 0

        val rpmBarData = BarChartData(rpmBarDataSet).apply {
            setDrawValues(false)
            barWidth = 0.33f
            groupBars(0f, 0.08f, 0.59f)
        }
        binding.barChart.apply {
            data = rpmBarData
            xAxis.apply {
                setLabelCount(6, true)
                axisMinimum = 0f
                // One x slot per zone, so the bars fill the axis from 0 to the zone count.
                axisMaximum = metricsData.rpmZones.size.toFloat()
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(true)
                enableGridDashedLine(30f, 25f, 1f)
                isGranularityEnabled = true
                granularity = 1f
                setCenterAxisLabels(true)
                valueFormatter = IndexLabelFormatter(labels)
            }
            axisLeft.run {
                setDrawGridLines(false)
                setLabelCount(5, true)
                axisMinimum = 0f
                // The sum of the truncated bar minutes never exceeds the truncated total, so no
                // bar rises above this maximum.
                axisMaximum = TimeUnit.SECONDS.toMinutes(metricsData.data.sum()).toFloat()
                valueFormatter = DurationValueFormatter()
            }
            axisRight.isEnabled = false
            description?.isEnabled = false
            legend?.run {
                isEnabled = false
            }
            maxHighlightDistance = 30f
            setScaleEnabled(false)
            setPinchZoom(false)
            setDoubleTapToZoomEnabled(false)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            setDrawMarkers(true)
            // The marker receives the same label map as the axis, so both show the same zone text.
            marker = RpmBarChartMarker(binding.root.context, R.layout.view_custom_chart_marker, labels)
            animateX(750)
        }.contentDescription = descriptionBuilder.toString()
        binding.barChart.invalidate()
    }

    override fun render(container: ViewGroup, chartData: PerformanceMetricsRpmEntity) {
        val context = container.context
        // The binding is inflated without a parent and then attached to the container.
        val binding = BarChartBinding.inflate(LayoutInflater.from(context))
        container.run {
            addView(binding.root)
            if (chartData.hasData()) {
                visibility = View.GONE
            } else {
                bindChart(context, chartData, binding)
            }
        }
    }
}
