/*
 * Fetches subscriber tabs for the site given as a numeric SiteId header, with a flag choosing
 * whether consumer tabs are included.
 */
package app.remote

import app.api.model.SubscriberTabsResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

internal interface SubscriberTabsApi {

    @GET("Subscribers/Tabs")
    suspend fun getSubscriberTabs(
        @Header("SiteId") siteId: Long,
        @Query("includeConsumerTabs") includeConsumerTabs: Boolean
    ): SubscriberTabsResponse
}
