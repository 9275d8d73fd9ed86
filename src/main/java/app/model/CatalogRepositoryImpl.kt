/*
 * Fetches a site's service categories and its catalog feed from CatalogApi, passing both calls
 * through one wrapper that converts failures.
 */
package app.model

import app.params.CatalogRequest
import app.params.ServiceCategoryRequest
import app.remote.CatalogApi
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogFeedResponse
import com.weldaza.fma.core.data.remote.model.ServiceCategory
import errors.NetworkException
import errors.PricingException
import retrofit2.HttpException
import java.io.IOException

/**
 * The catalogue from the sales service: an unreachable server fails with [NetworkException], an
 * error answer with [PricingException].
 */
class CatalogRepositoryImpl(private val api: CatalogApi) : CatalogRepository {
    override suspend fun getServiceCategories(params: ServiceCategoryRequest): List<ServiceCategory> =
        call { api.getServiceCategories(params.siteId) }

    override suspend fun getCatalogFeed(params: CatalogRequest): CatalogFeedResponse =
        call { api.getCatalogFeed(params.siteId, params.categoryId) }

    /**
     * Being inline lets the lambda call the suspending API methods, and exceptions other than the
     * two caught ones pass through unchanged.
     */
    private inline fun <T> call(request: () -> T): T = try {
        request()
    } catch (e: IOException) {
        // HttpException is not an IOException, so catching IOException first does not intercept
        // it.
        throw NetworkException(e)
    } catch (e: HttpException) {
        throw PricingException(e)
    }
}
