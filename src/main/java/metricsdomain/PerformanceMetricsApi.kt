/*
 * Retrofit declaration of the metrics service's activity endpoint.
 */
package metricsdomain

import api.response.ActivityData
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/** The performance-metrics service: the recorded activity of a client's class visit. */
interface PerformanceMetricsApi {
    /**
     * Retrofit fills both path segments from the arguments and adds every entry of params as a
     * query parameter. As a suspend call, it throws HttpException on a non-2xx reply.
     */
    @GET("metrics/profiles/{clientId}/appointments/{appointmentId}/activity")
    suspend fun getActivity(
        @Path("clientId") clientId: String,
        @Path("appointmentId") appointmentId: Long,
        @QueryMap params: Map<String, String>
    ): ActivityData
}
