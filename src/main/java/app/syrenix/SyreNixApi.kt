/*
 * Declares the Retrofit interface for a booking service's class, icon and reservation endpoints,
 * with paths resolved against an Environment's base URL. Every call is a suspend function
 * returning a Retrofit Response, so callers check the status and body themselves. Nullable query
 * arguments are left out of the URL when null. Several endpoints take either an internal or an
 * external ID in the path, with a flag telling the server which one was sent.
 */
package app.syrenix

import com.mindbodyonline.syrenix.api.request.UpsertReservationRequest
import com.mindbodyonline.syrenix.api.response.GetIconsResponse
import com.mindbodyonline.syrenix.api.response.GetReservationsResponse
import com.mindbodyonline.syrenix.api.response.StandardClassResponse
import com.mindbodyonline.syrenix.api.response.StandardReservationResponse
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface SyreNixApi {

    /**
     * Both base URLs end in a slash, so relative paths such as "v1/icon" are added after
     * "syrenix/" rather than replacing it.
     */
    enum class Environment(val baseUrl: HttpUrl, private val scopes: List<String>) {
        STAGING("https://www.staging.booking.example/SyreNix/syrenix/".toHttpUrl(), emptyList()),
        PROD("https://www.api.booking.example/SyreNix/syrenix/".toHttpUrl(), emptyList());
    }

    /**
     * Paging is optional here; a null page number or size is simply not sent.
     */
    @GET("v1/icon")
    suspend fun getIcons(
        @Query("siteId") siteId: String?,
        @Query("locationId") locationId: String?,
        @Query("pageNumber") pageNumber: Int?,
        @Query("pageSize") pageSize: Int?
    ): Response<GetIconsResponse>

    /**
     * isClassExternalId tells the server how to read the path value; includeDetails asks for a
     * fuller class record.
     */
    @GET("v1/class/{classId}")
    suspend fun getStandardClass(
        @Path("classId") classIdOrExternalId: String,
        @Query("siteId") siteId: String?,
        @Query("locationId") locationId: String?,
        @Query("includeDetails") includeDetails: Boolean?,
        @Query("isClassExternalId") isClassExternalId: Boolean?,
    ): Response<StandardClassResponse>

    /**
     * Confirms through a PUT on the reservation's confirm sub-path, and can also send an external
     * ID as a query value.
     */
    @PUT("v1/reservation/{reservationId}/confirm")
    suspend fun confirmReservation(
        @Path("reservationId") reservationIdOrExternalId: String,
        @Query("siteId") siteId: String?,
        @Query("locationId") locationId: String?,
        @Query("reservationExternalId") reservationExternalId: String?
    ): Response<StandardReservationResponse>

    @GET("v1/reservation/{reservationId}")
    suspend fun getReservation(
        @Path("reservationId") reservationIdOrExternalId: String,
        @Query("siteId") siteId: String?,
        @Query("locationId") locationId: String?,
        @Query("isReservationExternalId") isReservationExternalId: Boolean?
    ): Response<StandardReservationResponse>

    /**
     * Query names here are capitalised, unlike the other endpoints. The page arguments are
     * non-null, so they are always sent, by default page 1 of size 10.
     */
    @GET("v1/reservation")
    suspend fun getReservationsInClass(
        @Query("SiteId") siteId: String? = null,
        @Query("LocationId") locationId: String? = null,
        @Query("ClassId") classId: String? = null,
        @Query("MemberExternalId") memberExternalId: String? = null,
        @Query("PageNumber") pageNumber: Int = 1,
        @Query("PageSize") pageSize: Int = 10,
    ): Response<GetReservationsResponse>

    /**
     * Same endpoint as above but filters by several classes passed together in one string, with a
     * default page size of 25.
     */
    @GET("v1/reservation")
    suspend fun getReservationsInClasses(
        @Query("SiteId") siteId: String? = null,
        @Query("LocationId") locationId: String? = null,
        @Query("ClassExternalIds") classIds: String? = null,
        @Query("MemberExternalId") memberExternalId: String? = null,
        @Query("PageNumber") pageNumber: Int = 1,
        @Query("PageSize") pageSize: Int = 25,
    ): Response<GetReservationsResponse>

    /**
     * Create and update share the UpsertReservationRequest body; update adds the target ID to the
     * path and uses PUT.
     */
    @POST("v1/reservation")
    suspend fun createReservation(
        @Body body: UpsertReservationRequest
    ): Response<StandardReservationResponse>

    @PUT("v1/reservation/{reservationId}")
    suspend fun updateReservation(
        @Path("reservationId") reservationIdOrExternalId: String,
        @Body body: UpsertReservationRequest
    ): Response<StandardReservationResponse>
}
