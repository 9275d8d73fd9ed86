/*
 * Loads one performance-metrics result and publishes it to the screen through LiveData.
 * renderScreenData first marks loading and clears the error flag. Then, in viewModelScope, it
 * resolves the selected user's business link, builds a PerformanceMetricsRequest and runs
 * GetPerformanceMetrics inside ActionRunner.run, which yields a Result. Loading is cleared
 * whichever way the call ends. Success fills the summary, chart and details streams, while failure
 * sets the error flag and may post a message.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import businesslink.GetSelectedUserBusinessLink
import businesslinkparams.SelectedUserBusinessLinkParams
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.namastefitness.R
import app.core.common.ActionRunner
import app.core.common.Result
import events.MessageEvent
import identity.SiteId
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.launch
import messages.UiMessage
import metricsdomain.GetPerformanceMetrics
import app.metrics.performance.PerformanceMetricsBpmEntity
import app.metrics.performance.PerformanceMetricsRpmEntity
import app.metrics.performance.PerformanceMetricsSummaryEntity
import metricsrequest.PerformanceMetricsRequest

class PerformanceMetricsViewModel(
    private val getPerformanceMetrics: GetPerformanceMetrics,
    private val getSelectedUserBusinessLink: GetSelectedUserBusinessLink
) : ViewModel() {

    private val _summaryData = MutableLiveData<PerformanceMetricsSummaryEntity>()
    val summaryLiveData: LiveData<PerformanceMetricsSummaryEntity> = _summaryData

    private val _chartData = MutableLiveData<PerformanceMetricsBpmEntity>()
    val chartData: LiveData<PerformanceMetricsBpmEntity> = _chartData

    private val _detailsData = MutableLiveData<PerformanceMetricsRpmEntity>()
    val detailsLiveData: LiveData<PerformanceMetricsRpmEntity> = _detailsData

    private val _loading = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean> = _loading

    /**
     * Starts false, so observers see no error before the first load. Loading has no initial value.
     */
    private val _error = MutableLiveData(false)
    val errorLiveData: LiveData<Boolean> = _error

    val messageEvent = MessageEvent()

    fun renderScreenData(startTime: Long, endTime: Long) {

        // Set with value, which LiveData allows only on the main thread, so observers see loading
        // and a cleared error before the request starts.
        _loading.value = true
        _error.value = false

        viewModelScope.launch {
            val result = ActionRunner.run {
                val savedSiteId = SiteId.from(startTime)
                val businessLinkParams = SelectedUserBusinessLinkParams(
                    siteId = savedSiteId
                )

                val businessLink = getSelectedUserBusinessLink.execute(businessLinkParams)
                // A missing business link, identity ids or site id falls back to a site id of -1.
                val siteId = businessLink?.identityIds?.siteId?.id ?: -1L
                val clientId = SubscriberClientId.from(businessLink?.identityIds?.clientId).value
                val request = PerformanceMetricsRequest(
                    siteId = siteId,
                    clientId = clientId,
                    performanceId = endTime
                )

                getPerformanceMetrics.execute(request)
            }

            // Cleared before the result is examined, for both success and error.
            _loading.postValue(false)

            when (result) {
                is Result.Error -> {
                    // Unknown-host, connection and timeout failures show no loading-error message;
                    // the pending message event is cleared instead. Any other error posts an
                    // auto-dismissing message.
                    if (
                        result.error is UnknownHostException ||
                        result.error is ConnectException ||
                        result.error is SocketTimeoutException
                    ) {
                        messageEvent.clear()
                    } else {
                        messageEvent.post(
                            UiMessage(
                                R.string.class_detail_loading_error,
                                autoDismiss = true
                            )
                        )
                    }
                    // Set in both branches, so the screen enters its error state either way.
                    _error.postValue(true)
                }
                is Result.Success -> {
                    // All three streams come from one response. postValue delivers only the latest
                    // value if several posts arrive before the main thread runs.
                    _summaryData.postValue(result.value.metricsSummary)
                    _chartData.postValue(result.value.bpmData)
                    _detailsData.postValue(result.value.rpmData)
                }
            }
        }
    }
}
