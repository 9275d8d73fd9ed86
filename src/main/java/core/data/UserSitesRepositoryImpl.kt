/*
 * Supplies user site locations as a flow, choosing by DataSource between cached rows observed
 * through the DAO and a fetch through the remote repository. Remote fetches map the sites to
 * locations and, unless skipping is asked for, replace the cached rows before emitting. With no
 * source, the cache observation drives the flow and falls back to a fetch when the cache lacks a
 * Success result.
 */
package core.data

import app.dao.CacheResult
import app.dao.UserSiteDao
import app.dao.toCacheResultFlow
import app.data.DataSource
import app.data.LocationListSource
import app.domain.LocationItem
import app.entity.UserSiteEntity
import app.mapping3.entityToUserSite
import app.mapping3.toUserSite
import app.model.UserSiteRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class UserSitesRepositoryImpl(
    private val remoteUserService: UserSiteRepository,
    private val cachedUserSiteService: UserSiteDao,
) : LocationListSource {

    /**
     * A getter, so each access starts a fresh DAO observation wrapped as CacheResult values.
     */
    private val userSites: Flow<CacheResult<List<UserSiteEntity>>>
        get() = cachedUserSiteService.observeUserSites().toCacheResultFlow()


    private fun getUserSitesFromNetwork(skipCaching: Boolean): Flow<List<LocationItem>> = flow {
        val networkSites = remoteUserService.getUserSites()
        val locations = networkSites.map { it.toUserSite() }
        // The cache is written before emit, so if the replace throws, the collector receives no
        // locations from this fetch.
        if (!skipCaching) {
            cachedUserSiteService.replaceUserSites(locations)
        }
        emit(locations)
    }

    override fun getLocations(source: DataSource?): Flow<List<LocationItem>> {
        return when (source) {
            // Follows the cache only: every non-Success result becomes an empty list, and no fetch
            // is made.
            DataSource.NetworkOnlySource -> {
                userSites.map { cachedSites ->
                    if (cachedSites is CacheResult.Success) {
                        cachedSites.data.map { it.entityToUserSite() }
                    } else {
                        emptyList()
                    }
                }
            }
            is DataSource.LocalOnlySource -> getUserSitesFromNetwork(false)
            is DataSource.CachePolicySource -> getUserSitesFromNetwork(source.skipCaching)
            // flatMapLatest cancels the previous inner flow on each new cache emission, so only
            // the newest cache state is served.
            null -> {
                // Serve the cached sites when available, otherwise load them from the network
                userSites.flatMapLatest { sites ->
                    if (sites is CacheResult.Success) {
                        flow {
                            emit(
                                sites.data.map { entity ->
                                    entity.entityToUserSite()
                                }
                            )
                        }
                    } else {
                        // This fetch also writes the cache, since skipping is off.
                        getUserSitesFromNetwork(false)
                    }
                }
            }
        }
    }
}
