package app.metrics.performance

/**
 * An appointment (a visit) of the metrics service: its ids, its start and end as the service
 * writes them, and whether metrics were recorded for it.
 */
data class AppointmentWithMetrics(
    val appointmentId: Long,
    val appointmentExternalId: String,
    val start: String,
    val end: String,
    val hasMetrics: Boolean
)
