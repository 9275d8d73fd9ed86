/*
 * Serves per-site subscriber info from a cache keyed by site id or from a gateway call, choosing
 * by data source, and stores network results in the cache unless caching is skipped.
 */
package core.data

import app.data.DataSource
import app.data.SubscriberInfoRepository
import app.dao.SubscriberInfoCache
import app.mapping3.toFlag
import app.remote.SubscriberApi
import app.model.SubscriberInfo

internal class SubscriberInfoRepositoryImpl(
    private val subscriberGatewayService: SubscriberApi,
    private val subscriberInfoCache: SubscriberInfoCache
) : SubscriberInfoRepository {

    private fun getCachedSubscriberInfo(siteId: String): SubscriberInfo? {
        return subscriberInfoCache[siteId]
    }

    private suspend fun getSubscriberInfoFromNetwork(
        siteId: String,
        skipCache: Boolean = false
    ): SubscriberInfo {
        val response = subscriberGatewayService.getSubscriber(siteId)
        // The mapped value is cached under siteId before it is returned.
        return response.toFlag().also {
            if (!skipCache) {
                subscriberInfoCache.put(siteId, it)
            }
        }
    }

    /**
     * With no source, a cached entry wins; only a missing entry triggers a network fetch, which
     * then caches its result.
     */
    override suspend fun getSubscriberInfo(siteId: String, source: DataSource?): SubscriberInfo? =
        when (source) {
            is DataSource.NetworkOnlySource -> getCachedSubscriberInfo(siteId)
            is DataSource.LocalOnlySource -> getSubscriberInfoFromNetwork(siteId)
            is DataSource.CachePolicySource -> getSubscriberInfoFromNetwork(siteId, source.skipCaching)
            // no source given: cached value first, network otherwise
            null -> getCachedSubscriberInfo(siteId) ?: getSubscriberInfoFromNetwork(siteId)
        }

}
