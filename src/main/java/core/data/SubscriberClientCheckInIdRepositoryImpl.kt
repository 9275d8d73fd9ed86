/*
 * Looks up a subscriber client's check-in id for a site, choosing between a local
 * client-assignable cache and a remote client profile, depending on the data source.
 * getSubscriberClientCheckInId dispatches on the source. getClientProfileCache reads the cached
 * row. getCheckInIdNetwork fetches the profile, checks that it belongs to the client and stores
 * the id. A network failure or a profile mismatch yields null rather than an exception.
 */
package core.data

import app.model.ClientRepository
import app.dao.CacheResult
import app.dao.ClientAssignableDao
import app.dao.toCacheResult
import app.data.DataSource
import app.data.CheckInRepository
import app.domain.SiteId
import app.domainmapping.toSubscriberClientCheckInId
import app.entity.ClientAssignable
import app.logging.Logger
import app.params.ClientRequest
import com.weldaza.fma.core.domain.SubscriberClientCheckInId
import com.weldaza.fma.core.domain.SubscriberClientId

internal class SubscriberClientCheckInIdRepositoryImpl(
    private val clientsService: ClientRepository,
    private val cache: ClientAssignableDao
) : CheckInRepository {

    override suspend fun getSubscriberClientCheckInId(
        clientId: SubscriberClientId,
        siteId: SiteId,
        source: DataSource?
    ): SubscriberClientCheckInId? {
        return when (source) {
            // Consults only the cache; anything other than a hit yields null without a network
            // call.
            DataSource.NetworkOnlySource -> {
                when (val cacheResult = getClientProfileCache(clientId, siteId) ) {
                    is CacheResult.Hit -> cacheResult.value.toSubscriberClientCheckInId()
                    else -> null
                }
            }
            DataSource.LocalOnlySource -> getCheckInIdNetwork(clientId, siteId, false)
            is DataSource.CachePolicySource -> getCheckInIdNetwork(
                clientId = clientId,
                siteId = siteId,
                skipCache = source.skipCaching,
            )
            // Default path: a cache hit wins, otherwise the profile is fetched from the network
            // and cached.
            null -> {
                when (val cacheResult = getClientProfileCache(clientId, siteId) ) {
                    is CacheResult.Hit -> cacheResult.value.toSubscriberClientCheckInId()
                    else -> getCheckInIdNetwork(clientId, siteId, false)
                }
            }
        }
    }

    private suspend fun getCheckInIdNetwork(
        clientId: SubscriberClientId,
        siteId: SiteId,
        skipCache: Boolean,
    ): SubscriberClientCheckInId? {
        return runCatching {
            // The request carries only the site id, not the client, so the returned profile must
            // be checked against clientId below.
            val profile = clientsService.getClient(
                ClientRequest(
                    siteId = siteId.id,
                    isProfile = true,
                    isAppointmentTypes = false,
                )
            )
            // Only accept the fetched profile if it belongs to the requested client.
            if (profile.uniqueId != clientId) {
                null
            } else {
                val checkInId = profile.id
                // A null profile id returns null and writes nothing; return@also only leaves the
                // lambda, so the id is still returned when caching is skipped.
                checkInId?.also {
                    if (skipCache) return@also
                    // The cache row is keyed by siteCode, while the request used siteId.id; if
                    // this insert throws, the already fetched id is lost and null is returned.
                    cache.insertClientAssignable(
                        siteId = siteId.siteCode,
                        clientId = clientId.value,
                        checkInId = it,
                    )
                }
            }
        }.onFailure {
            // Any exception from the fetch, the comparison or the insert is logged here and then
            // replaced by null.
            Logger.error(it, "getCheckInIdNetwork() failed ")
        }.getOrElse {
            null
        }
    }

    private suspend fun getClientProfileCache(
        clientId: SubscriberClientId, siteId: SiteId
    ): CacheResult<ClientAssignable> {
        // Reads by siteCode and raw client value, matching the key used by insertClientAssignable
        // above.
        return cache
            .findClientAssignable(siteId.siteCode, clientId.value)
            .toCacheResult()
    }
}
