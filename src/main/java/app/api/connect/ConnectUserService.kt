/*
 * Retrofit interface for a Connect user's subscriber profile, enrollment booking and purchase
 * history; every call suspends, sends siteId as a header and returns the raw Response.
 */
package app.api.connect

import com.mindbodyonline.connect.api.model.BookEnrollmentBody
import com.mindbodyonline.connect.api.model.GetPurchaseHistoryResponse
import com.mindbodyonline.connect.api.model.UserProfile
import java.util.Date
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ConnectUserService {

    /**
     * Replaces the subscriber's profile with the given UserProfile body; success carries no
     * response body.
     */
    @PUT("User/{userId}/Subscriber/{subscriberid}")
    suspend fun updateSubscriber(
        @Body body: UserProfile,
        @Header("siteId") siteId: String,
        @Path("subscriberid") subscriberId: String,
        @Path("userId") userId: String
    ): Response<Unit>

    /**
     * Books an enrollment described by the body for this user.
     */
    @POST("User/{userId}/Enrollments")
    suspend fun bookEnrollment(
        @Body body: BookEnrollmentBody,
        @Header("siteId") siteId: String,
        @Path("userId") userId: String
    ): Response<Unit>

    /**
     * Reads the same resource that updateSubscriber writes.
     */
    @GET("User/{userId}/Subscriber/{subscriberid}")
    suspend fun getSubscriber(
        @Header("siteId") siteId: String,
        @Path("subscriberid") subscriberId: String,
        @Path("userId") userId: String
    ): Response<UserProfile>

    /**
     * Retrofit turns the Date query values into strings with a registered string converter, or
     * with toString() if none matches; sortDescending defaults to true.
     */
    @GET("User/{userId}/PurchaseHistory")
    suspend fun getPurchaseHistory(
        @Header("siteId") siteId: String,
        @Path("userId") userId: String,
        @Query("startDate") startDate: Date,
        @Query("endDate") endDate: Date,
        @Query("sortDescending") sortDescending: Boolean = true
    ): Response<List<GetPurchaseHistoryResponse>>
}
