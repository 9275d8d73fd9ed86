/*
 * Declares one Retrofit GET that puts the client id in the path and builds the query string from a
 * map, so callers pass filters as ready string pairs.
 */
package app.appointments

import api.response.AppointmentWithMetricsResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/** The performance-metrics service: a client's visits (by their external ids) and whether metrics were recorded. */
interface AppointmentsWithMetricsApi {
    @GET("metrics/profiles/{clientId}/appointments")
    suspend fun getAppointments(
        @Path("clientId") clientId: String,
        @QueryMap params: Map<String, String>
    ): List<AppointmentWithMetricsResponse>
}
