/*
 * Screen that loads and shows the performance metrics of one class visit. Three injected
 * ChartBinder instances draw the summary, the beats-per-minute line chart and the
 * revolutions-per-minute bar chart into their layouts. The data comes from the view model's
 * LiveData streams, which also drive the loading indicator, the error layout and the error
 * message. The initial load and every accepted retry both call renderScreenData with the siteId
 * and visitId from the navigation args.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.navigation.navArgs
import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity
import com.weldaza.namastefitness.R
import app.metrics.performance.PerformanceMetricsBpmEntity
import app.metrics.performance.PerformanceMetricsRpmEntity
import app.metrics.performance.PerformanceMetricsSummaryEntity
import app.navigation.setBackNavigation
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import databinding.ActivityPerformanceMetricsBinding
import app.di.PerformanceMetricsQualifiers

class PerformanceMetricsActivity : BmaAppCompatActivity() {
    private val viewModel: PerformanceMetricsViewModel by viewModel<PerformanceMetricsViewModel>()
    /**
     * Each binder is looked up by its own Koin qualifier, because all three share the ChartBinder
     * type.
     */
    private val lineChartRenderer: ChartBinder<PerformanceMetricsBpmEntity> by inject(
        qualifier = PerformanceMetricsQualifiers.lineChart()
    )
    private val summaryRenderer: ChartBinder<PerformanceMetricsSummaryEntity> by inject(
        qualifier = PerformanceMetricsQualifiers.summary()
    )
    private val barChartRenderer: ChartBinder<PerformanceMetricsRpmEntity> by inject(
        qualifier = PerformanceMetricsQualifiers.barChart()
    )
    /**
     * These navigation args supply the visit ids for loading and the class details shown in the
     * summary.
     */
    private val args: PerformanceMetricsActivityArgs by navArgs<PerformanceMetricsActivityArgs>()
    private lateinit var binding: ActivityPerformanceMetricsBinding

    private fun observeViewModel() {
        viewModel.loadingLiveData.observe(this) {
            applyLoadingState(it)
        }
        viewModel.summaryLiveData.observe(this) {
            bindSummary(it)
        }
        viewModel.chartData.observe(this) {
            bindLineChart(it)
        }
        viewModel.detailsLiveData.observe(this) {
            bindBarChart(it)
        }
        viewModel.errorLiveData.observe(this) {
            binding.errorLayout.isVisible = it
        }
        // A failed load shows the message the view model posts; a cleared one (no connection) the generic one.
        viewModel.messageEvent.messages.observe(this) {
            binding.errorMessage.setText(it?.messageRes ?: R.string.generic_error_message)
        }
        // The retry button only signals messageEvent, and this observer reloads only when the
        // event carries true.
        viewModel.messageEvent.retryEvent().observe(this) {
            requestData(it)
        }
    }

    private fun applyLoadingState(isLoading: Boolean) {
        if (isLoading) {
            binding.loadingLayout.loadingIndicator.visibility = View.VISIBLE
        } else {
            binding.loadingLayout.loadingIndicator.visibility = View.GONE
        }
    }
    /**
     * The class name, date, duration and duration text come from the navigation args and replace
     * those fields on the loaded summary before it is rendered.
     */
    private fun bindSummary(data: PerformanceMetricsSummaryEntity) {
        summaryRenderer.render(
            binding.summaryLayout, data.copy(
                className = args.className,
                classDateTime = args.classDateTime,
                classDuration = args.classDuration,
                classDurationDescription = args.classDurationDescription
            )
        )
    }

    private fun bindLineChart(data: PerformanceMetricsBpmEntity) {
        lineChartRenderer.render(binding.lineChartLayout, data)
    }

    private fun bindBarChart(data: PerformanceMetricsRpmEntity) {
        barChartRenderer.render(binding.barChartLayout, data)
    }
    private fun requestData(shouldRequest: Boolean) {
        if (shouldRequest) {
            viewModel.renderScreenData(args.siteId, args.visitId)
        }
    }
    private fun navigateBack(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be set before observeViewModel, because every observer writes to views
        // through it.
        binding = ActivityPerformanceMetricsBinding.inflate(LayoutInflater.from(this))
        binding.viewModel = viewModel
        // The lifecycle owner lets LiveData expressions in the layout's data binding update the
        // views.
        binding.lifecycleOwner = this
        setContentView(binding.root)
        val toolbar: Toolbar = binding.toolbarLayout.toolbar
        toolbar.setBackNavigation { navigateBack(it) }
        toolbar.title = getString(R.string.metrics)
        toolbar.navigationContentDescription = getString(R.string.back)
        binding.retryButton.setOnClickListener { viewModel.messageEvent.retry() }
        observeViewModel()
        // The first load starts after the observers are attached, so the loading, data and error
        // updates it posts reach the views.
        viewModel.renderScreenData(args.siteId, args.visitId)
    }
}
