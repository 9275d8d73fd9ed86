/*
 * Groups the summary, heart-rate and RPM entities into one performance metrics value.
 */
package app.metrics.performance

data class PerformanceMetricsEntity(
  val metricsSummary: PerformanceMetricsSummaryEntity,
  val bpmData: PerformanceMetricsBpmEntity,
  val rpmData: PerformanceMetricsRpmEntity
)
