/*
 * Holds one performance summary: three ids, a date-time string, points, maximum and average heart
 * rate, total calories, and class details that default to empty strings.
 */
package app.metrics.performance

data class PerformanceMetricsSummaryEntity(
  val profileAppointmentId: Int,
  val profileId: Int,
  val appointmentId: Int,
  val dateTime: String,
  val points: Int,
  val maxHeartRate: Int,
  val avgHeartRate: Int,
  val totalCalories: Int,
  val className: String = "",
  val classDateTime: String = "",
  val classDuration: String = "",
  val classDurationDescription: String = ""
)
