/*
 * Holds RPM samples with zone values and zone color strings, where every list defaults to empty.
 */
package app.metrics.performance

data class PerformanceMetricsRpmEntity(
  val data: List<Long> = emptyList(),
  val rpmZones: List<Float> = emptyList(),
  val rpmZoneColors: List<String> = emptyList(),
) {
    fun hasData() =
        data.isEmpty() || rpmZones.isEmpty() || rpmZoneColors.isEmpty()
}
