/*
 * Retrofit interface of suspending GET calls, with the site and category ids placed in the paths.
 */
package app.remote

import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogFeedResponse
import com.weldaza.fma.core.data.remote.model.ServiceCategory
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The sales service's point-of-sale catalogue: a site's service categories and a category's items.
 */
interface CatalogApi {
    @GET("sales/sites/{siteId}/service-categories")
    suspend fun getServiceCategories(@Path("siteId") siteId: Long): List<ServiceCategory>

    /**
     * The items of one service category at the site, as a single catalog feed response.
     */
    @GET("sales/sites/{siteId}/service-categories/{categoryId}/catalog")
    suspend fun getCatalogFeed(
        @Path("siteId") siteId: Long,
        @Path("categoryId") categoryId: Long,
    ): CatalogFeedResponse
}
