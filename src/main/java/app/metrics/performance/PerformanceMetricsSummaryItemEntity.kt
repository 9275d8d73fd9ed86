/*
 * Holds one summary item: label, value text, an integer icon and a description.
 */
package app.metrics.performance

data class PerformanceMetricsSummaryItemEntity(
  val label: String,
  val value: String,
  val icon: Int,
  val description: String,
)
