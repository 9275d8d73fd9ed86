/*
 * Builds the class summary card. The header shows the class name and date, and a one-row grid
 * lists duration, then calories, heart rate and points when they are non-zero. Each item carries a
 * spoken description, and large counts are shortened with formatCount.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.weldaza.namastefitness.R
import databinding.SummaryCardBinding
import java.text.DecimalFormat
import app.metrics.performance.PerformanceMetricsSummaryEntity
import app.metrics.performance.PerformanceMetricsSummaryItemEntity

class SummaryCardBinder : ChartBinder<PerformanceMetricsSummaryEntity> {

    /**
     * Counts of 10000 or more are shown in thousands with at most one decimal, e.g. 12345 gives
     * 12.3k and 10000 gives 10k. Smaller counts, including negatives, print as they are.
     * DecimalFormat uses the default locale's decimal separator.
     */
    private fun formatCount(count: Int): String {
        return if (count >= 10000) {
            DecimalFormat("0.#'k'").format(count / 1000.0)
        } else {
            count.toString()
        }
    }

    override fun render(container: ViewGroup, chartData: PerformanceMetricsSummaryEntity) {
        val binding = SummaryCardBinding.inflate(
            LayoutInflater.from(container.context)
        )
        binding.classNameText.text = chartData.className
        binding.classDateText.text = chartData.classDateTime
        container.addView(binding.root)

        val summaries = mutableListOf<PerformanceMetricsSummaryItemEntity>()

        // Duration is always added, so the grid below never gets zero spans.
        summaries += PerformanceMetricsSummaryItemEntity(
            label = container.context.getString(R.string.hours),
            value = chartData.classDuration,
            icon = R.drawable.ic_hours,
            description = chartData.classDurationDescription
        )

        if (chartData.totalCalories != 0) {
            val text = formatCount(chartData.totalCalories)

            summaries += PerformanceMetricsSummaryItemEntity(
                label = container.context.getString(R.string.calories),
                value = text,
                icon = R.drawable.ic_calories,
                description = text.replace(
                    "k",
                    container.context.getString(R.string.thousand_description)
                ) + " " + container.context.getString(R.string.calories)
            )
        }

        // Shown when either value is non-zero. The value reads avg/max, e.g. 72/150.
        if (chartData.avgHeartRate != 0 || chartData.maxHeartRate != 0) {
            summaries += PerformanceMetricsSummaryItemEntity(
                label = container.context.getString(R.string.bpm),
                value = chartData.avgHeartRate.toString() + "/" + chartData.maxHeartRate.toString(),
                icon = R.drawable.ic_heart,
                description = container.context.getString(
                    R.string.bpm_description,
                    chartData.avgHeartRate,
                    chartData.maxHeartRate
                ) ?: ""
            )
        }

        if (chartData.points != 0) {
            val text = formatCount(chartData.points)

            summaries += PerformanceMetricsSummaryItemEntity(
                label = container.context.getString(R.string.points),
                value = text,
                icon = R.drawable.ic_trophy,
                description = text.replace(
                    "k",
                    container.context.getString(R.string.thousand_description)
                ) + " " + container.context.getString(R.string.points)
            )
        }

        // One span per item, so all items share a single row.
        binding.summaryRecyclerView.layoutManager = GridLayoutManager(
            container.context,
            summaries.size
        )

        binding.summaryRecyclerView.adapter = MetricsSummaryAdapter(summaries)
    }
}
