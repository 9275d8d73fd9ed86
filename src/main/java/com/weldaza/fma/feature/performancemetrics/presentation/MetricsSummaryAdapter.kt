/*
 * Shows a fixed list of summary items, each as an icon, a value, a label and a spoken description
 * set on its container. The list is given at construction, and getItemCount and onBindViewHolder
 * both read it by position.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.SummaryItemBinding
import app.metrics.performance.PerformanceMetricsSummaryItemEntity

class MetricsSummaryAdapter(
    private val metricsList: List<PerformanceMetricsSummaryItemEntity>
) : RecyclerView.Adapter<MetricsSummaryAdapter.SummaryViewHolder>() {

    class SummaryViewHolder(
        val viewPerformanceMetricsSummaryItemBinding: SummaryItemBinding
    ) : RecyclerView.ViewHolder(viewPerformanceMetricsSummaryItemBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SummaryViewHolder {
        /**
         * With a null parent, the item root's layout attributes are not resolved against the
         * RecyclerView.
         */
        return SummaryViewHolder(
            viewPerformanceMetricsSummaryItemBinding = SummaryItemBinding.inflate(
                LayoutInflater.from(parent.context),
                null,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return metricsList.size
    }

    override fun onBindViewHolder(holder: SummaryViewHolder, position: Int) {
        val data = metricsList[position]
        holder.viewPerformanceMetricsSummaryItemBinding.apply {
            iconImage.setImageResource(data.icon)
            valueText.text = data.value
            labelText.text = data.label
            itemContainer.contentDescription = data.description
        }
    }
}
