/*
 * Fetches one subscriber's info by id; the userId argument fills the subscriberId path segment.
 */
package app.remote

import app.api.model.GetSubscriberInfoResponse
import retrofit2.http.GET
import retrofit2.http.Path

internal interface SubscriberApi {
    @GET("v1/subscribers/{subscriberId}")
    suspend fun getSubscriber(@Path("subscriberId") userId: String): GetSubscriberInfoResponse
}
