/*
 * Contract for reading sales catalog data, the service categories and the catalog feed, each
 * driven by its own request parameter object.
 */
package app.model

import app.params.CatalogRequest
import app.params.ServiceCategoryRequest
import com.weldaza.fma.core.data.remote.model.ServiceCategory
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogFeedResponse

interface CatalogRepository {
	suspend fun getServiceCategories(
		params: ServiceCategoryRequest
	): List<ServiceCategory>
	suspend fun getCatalogFeed(
        params: CatalogRequest

    ): CatalogFeedResponse
}
