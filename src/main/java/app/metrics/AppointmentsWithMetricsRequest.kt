/*
 * Turns a facility's appointment metrics request into query parameters; the id list and date range
 * default to empty and are then omitted.
 */
package app.metrics

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Request data class; [toParams] leaves out empty values.
 */
@StabilityInferred(parameters = 0)
data class AppointmentsWithMetricsRequest(
    private val facilityExternalId: Int,
    private val appointmentExternalIds: String = "",
    private val startDate: String = "",
    private val endDate: String = "",
    private val usingProfileExternalId: Boolean = true
) {
    fun toParams(): Map<String, String> {
        val params = mutableMapOf<String, String>()
        params["facilityExternalId"] = facilityExternalId.toString()
        params["appointmentExternalIds"] = appointmentExternalIds
        params["startDate"] = startDate
        params["endDate"] = endDate
        params["usingProfileExternalId"] = usingProfileExternalId.toString()

        // Only the three string fields can be empty, so a request built from just a facility id
        // yields two entries.
        return params
            .filterValues { it.isNotEmpty() }
    }
    companion object
}
