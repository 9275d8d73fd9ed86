/*
 * Retrofit interface for reading one class schedule's enrollment schedule from the Connect API.
 */
package app.api.connect

import com.mindbodyonline.connect.api.model.GetEnrollmentScheduleResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface ConnectEnrollmentService {
    /**
     * siteId goes in a header; returning Response<T> exposes HTTP error statuses instead of
     * throwing them.
     */
    @GET("Enrollment/{classScheduleId}/Schedule")
    suspend fun getEnrollmentSchedule(
        @Header("siteId") siteId: String,
        @Path("classScheduleId") classScheduleId: String
    ): Response<GetEnrollmentScheduleResponse>
}
