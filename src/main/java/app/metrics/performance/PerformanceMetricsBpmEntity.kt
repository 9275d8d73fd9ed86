/*
 * Holds heart-rate values as three lists (breakdown, zones and zone colors), plus the maximum and
 * average heart rate.
 */
package app.metrics.performance

data class PerformanceMetricsBpmEntity(
  val heartRateBreakdown: List<Int>,
  val heartRateZones: List<Float>,
  val heartRateZoneColors: List<String>,
  val maxHeartRate: Int,
  val avgHeartRate: Int
) {
    fun hasData() =
        heartRateBreakdown.isEmpty() || heartRateZones.isEmpty() || heartRateZoneColors.isEmpty()
}
