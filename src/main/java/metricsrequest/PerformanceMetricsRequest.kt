package metricsrequest

/** The metrics of one class visit (performanceId) of a client at a site. */
data class PerformanceMetricsRequest(
    val siteId: Long,
    val clientId: String,
    val performanceId: Long
)
