package app.data

import app.query.params.FindContractsParam
import app.query.params.ServiceQuery
import com.mindbodyonline.android.api.sales.model.pos.catalog.CatalogItemOrPackageContainer
import kotlinx.coroutines.flow.Flow
import app.remote.model.ServiceItem

/**
 * Streams catalog packages and services for a query and data source.
 */
interface CatalogRepository {

    /**
     * @param [params] The parameters to query with for getting the packages
     * @return The Flow of the fetched Packages
     */
    fun getCatalogPackages(params: FindContractsParam, source: DataSource): Flow<List<CatalogItemOrPackageContainer>>

    /**
     * Streams service items for a query from the given source.
     */
    fun getCatalogServices(params: ServiceQuery, source: DataSource): Flow<List<ServiceItem>>
}
