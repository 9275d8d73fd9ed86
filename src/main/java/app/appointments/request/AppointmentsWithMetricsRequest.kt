package app.appointments.request

/** Which visits' performance metrics are asked for: the site, the client there, and the visit ids ("12,40"). */
data class AppointmentsWithMetricsRequest(
    val siteId: Long,
    val subscriberId: String,
    val appointmentIds: String,
)
