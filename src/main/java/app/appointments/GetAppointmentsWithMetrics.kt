/*
 * Turns a visit request into one call to the metrics service and maps each reply entry to a
 * summary.
 */
package app.appointments

import app.activity.mapping.toSummary
import app.appointments.request.AppointmentsWithMetricsRequest
import app.metrics.performance.AppointmentWithMetrics
import app.metrics.AppointmentsWithMetricsRequest as MetricsParams

/** The client's visits at a site, by visit id, as the metrics service knows them. */
class GetAppointmentsWithMetrics(private val api: AppointmentsWithMetricsApi) {
    /**
     * The site id is narrowed to Int for the metrics params, and the visit ids go through as the
     * comma-separated string the request holds; toParams turns them into the query map.
     */
    suspend operator fun invoke(request: AppointmentsWithMetricsRequest): List<AppointmentWithMetrics> =
        api.getAppointments(
            request.subscriberId,
            MetricsParams(facilityExternalId = request.siteId.toInt(), appointmentExternalIds = request.appointmentIds).toParams()
        ).map { it.toSummary() }
}
