/*
 * Copies the API appointment response into AppointmentWithMetrics field by field, renaming
 * externalId, startDateTime and endDateTime.
 */
package app.activity.mapping

import api.response.AppointmentWithMetricsResponse
import app.metrics.performance.AppointmentWithMetrics

fun AppointmentWithMetricsResponse.toSummary() = AppointmentWithMetrics(
    appointmentId = appointmentId,
    appointmentExternalId = externalId,
    start = startDateTime,
    end = endDateTime,
    hasMetrics = hasMetrics
)
