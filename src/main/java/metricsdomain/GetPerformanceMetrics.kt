/*
 * Fetches one visit's recorded activity from the metrics service and converts it to the app's
 * metrics entity.
 */
package metricsdomain

import app.activity.mapping.toBundle
import app.metrics.performance.PerformanceMetricsEntity
import metricsrequest.PerformanceMetricsRequest
import app.metrics.PerformanceMetricsRequest as MetricsQuery

/**
 * The summary, heart rate and RPM data of one class visit, from the metrics service; the site is
 * the facility and the client id the profile's external id.
 */
class GetPerformanceMetrics(private val api: PerformanceMetricsApi) {
    suspend fun execute(request: PerformanceMetricsRequest): PerformanceMetricsEntity {
        // siteId goes as the facility's external id. usingProfileExternalId set to true marks the
        // client id in the path as the profile's external id.
        val query = MetricsQuery(facilityExternalId = request.siteId, usingProfileExternalId = true)
        // Errors from the service call propagate to the caller unchanged.
        return api.getActivity(request.clientId, request.performanceId, query.toParams()).toBundle()
    }
}
