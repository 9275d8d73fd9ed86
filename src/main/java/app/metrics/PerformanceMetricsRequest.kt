/*
 * Turns a performance metrics request into a query parameter map.
 */
package app.metrics

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Request data class; [toParams] leaves out empty values.
 */
@StabilityInferred(parameters = 0)
data class PerformanceMetricsRequest(
    private val facilityExternalId: Long,
    private val usingProfileExternalId: Boolean
){
    fun toParams(): Map<String, String> {
        val params = mutableMapOf<String, String>()
        params["facilityExternalId"] = facilityExternalId.toString()
        params["usingProfileExternalId"] = usingProfileExternalId.toString()
        // Both values come from toString on a Long and a Boolean, so neither is empty and the
        // filter keeps both.
        return params
            .filterValues { it.isNotEmpty() }
    }
    companion object
}
