/*
 * Serves a site's subscriber tabs as product lists by combining a remote tabs API with a local DAO
 * cache, choosing the path by the given DataSource. Cache reads map cached rows to ProductItem;
 * network reads can overwrite the site's cached tabs and return items sorted by sortOrder.
 */
package core.data

import app.dao.CacheFlows
import app.dao.CacheResult
import app.dao.SubscriberTabDao
import app.data.DataSource
import app.data.DataSource.CachePolicySource
import app.data.DataSource.LocalOnlySource
import app.data.DataSource.NetworkOnlySource
import app.data.ProductListSource
import app.mapping.CachedTabMapper
import app.mapping.ParamMapper
import app.mapping2.TabMapper
import app.model.ProductItem
import app.query.params.ProductQuery
import app.remote.SubscriberTabsApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

internal class SubscriberTabRepositoryImpl(
    private val remoteService: SubscriberTabsApi,
    private val cacheService: SubscriberTabDao,
) : ProductListSource {

    override fun findProducts(
        query: ProductQuery,
        dataSource: DataSource?,
    ): Flow<List<ProductItem>> {
        return when (dataSource) {
            is NetworkOnlySource -> getSubscriberTabsFromCache(query)
            is LocalOnlySource -> flow {
                cacheService.deleteBySiteId(query.siteId)
                fetchSubscriberTabsFromNetwork(query)
                getSubscriberTabsFromCache(query)
                    .collect { emit(it) }
            }
            is CachePolicySource -> flow {
                // When skipCaching is true, the fetched tabs are returned without being written to
                // the cache, and the flow emits that single list.
                val shouldReadCache = !dataSource.skipCaching
                emit(fetchSubscriberTabsFromNetwork(query, shouldReadCache))
            }
            null -> {
                // Consecutive equal cache emissions are dropped, so a run of empty lists triggers
                // one network fetch, not one per emission; the empty list itself still passes
                // downstream.
                getSubscriberTabsFromCache(query)
                    .distinctUntilChanged()
                    .onEach { result ->
                        if(result.isEmpty()){
                            fetchSubscriberTabsFromNetwork(query)
                        }
                    }
            }
        }
    }

    /**
     * Any CacheResult other than Success becomes an empty list, which in the null-source path
     * triggers a network fetch.
     */
    private fun getSubscriberTabsFromCache(query: ProductQuery): Flow<List<ProductItem>> {
        val q = ParamMapper.map(query)
        return CacheFlows.toCacheResult(cacheService.observeSubscriberTabs(q.siteId, q.filters))
            .map { result ->
                when (result) {
                    is CacheResult.Success -> result.items.map { CachedTabMapper.map(it) }
                    else -> emptyList()
                }
            }
    }

    private suspend fun fetchSubscriberTabsFromNetwork(
        query: ProductQuery, shouldCache: Boolean = true,
    ): List<ProductItem> {
        // Errors thrown here propagate to whoever collects the returned flow.
        val response = remoteService.getSubscriberTabs(
            siteId = query.siteId, includeConsumerTabs = query.isFiltered)
        val tabs = response.tabs

        if (shouldCache) {
            cacheService.replaceSubscriberTabs(query.siteId, tabs)
        }

        // The cache receives the tabs in server order; only the returned list is sorted, so
        // sortOrder 3, 1, 2 comes back as 1, 2, 3.
        return tabs
            .sortedBy { it.sortOrder }
            .map { TabMapper.map(it) }
    }
}
