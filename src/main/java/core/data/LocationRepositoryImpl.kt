/*
 * Serves gym location lists, single gym details and owner global settings, drawing on a remote
 * GymApi and three local DAOs. Each public method switches on a nullable DataSource. A null source
 * reads the cache first and falls back to a network fetch when the row is missing or expired.
 * CachePolicySource always fetches and passes on its skipCaching flag, and the other two cases
 * each take one fixed path. Network fetches run inside coalesceSuspend, which comes from the
 * delegated coalescenceOwner, and write their mapped results into the matching DAO unless
 * skipCaching is set.
 */
package core.data

import app.core.common.CoalescenceOwner
import app.dao.CacheResult
import app.dao.CachedRow
import app.dao.CachedRows
import app.dao.GlobalSettingsDao
import app.dao.LocationDao
import app.dao.LocationInfoDao
import app.dao.toCacheFlow
import app.dao.toCachedRow
import app.dao.toResult
import app.data.DataSource
import app.data.GlobalSettingsRepository
import app.domain.GlobalSettingsEntry
import app.remote.model.GymInfo
import app.model.OwnerSettings
import domain.SettingsBundle
import app.api.model.GymData
import app.data.entity.GlobalSettings
import app.data.entity.LocationEntity
import app.data.entity.LocationInfoWithGroups
import app.mapping2.toClient
import app.mapping2.toOwnerSettings
import app.mapping3.toBundle
import app.mapping3.toClassDetail
import app.mapping3.toEntry
import app.mapping3.toOrder
import app.pair.CredentialsManager
import app.query.params.GlobalSettingsQuery
import app.query.sort.toSpec
import app.remote.GymApi
import app.version.AppInternalVersionProvider
import app.version.AppVersionNumberProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest

/**
 * [GlobalSettingsRepository] implement for managing WAP location data.
 *
 * @property remoteWapService The remote data service.
 * @property cachedWapLocationService The cache layer for location lists.
 * @property cachedWapLocationInfoService The cache layer for detailed location info.
 * @property cachedWapGlobalSettingsService The cache layer for global settings.
 * @property credentialsManager The credentials manager for storing gym credentials.
 * @property getAppInternalVersion The provider for the app's internal version.
 * @property getAppVersionNumber The provider for the app's version number.
 * @property coalescenceOwner The coalescence resource owner.
 */
internal class LocationRepositoryImpl(
    private val remoteWapService: GymApi,
    private val cachedWapLocationService: LocationDao,
    private val cachedWapLocationInfoService: LocationInfoDao,
    private val cachedWapGlobalSettingsService: GlobalSettingsDao,
    private val credentialsManager: CredentialsManager,
    private val getAppInternalVersion: AppInternalVersionProvider,
    private val getAppVersionNumber: AppVersionNumberProvider,
    private val coalescenceOwner: CoalescenceOwner,
) : GlobalSettingsRepository, CoalescenceOwner by coalescenceOwner {

    /**
     * Observes the detail row for gymId and wraps each emission as a CachedRow, so callers branch
     * on Hit, Miss or Expired.
     */
    private fun getLocationCacheFlow(gymId: Int): Flow<CachedRow<LocationInfoWithGroups>> {
        return cachedWapLocationInfoService.observeInfo(gymId).toCacheFlow()
    }

    /**
     * One-shot read of the same detail row as getLocationCacheFlow, classified the same way.
     */
    private suspend fun getLocationCacheSuspend(gymId: Int): CachedRow<LocationInfoWithGroups> {
        return cachedWapLocationInfoService.getInfo(gymId).toCachedRow()
    }

    /**
     * Cold flow: the network call runs only when the flow is collected, once per collection, and
     * emits a single list.
     */
    private fun getLocationListNetwork(
        params: GlobalSettingsQuery,
        skipCaching: Boolean = false
    ): Flow<List<GlobalSettingsEntry>> {
        return flow {
            emit(getLocationListNetworkSuspend(params, skipCaching))
        }
    }

    /**
     * Fetches the gyms for params.ownerId, maps them to entries and, unless skipCaching is set,
     * stores them in the location list cache before returning. The work runs inside
     * coalesceSuspend with the whole query as param and this method's name as tag. The Class
     * argument needs an unchecked cast because List::class.java cannot carry the element type.
     */
    private suspend fun getLocationListNetworkSuspend(
        params: GlobalSettingsQuery,
        skipCaching: Boolean = false
    ): List<GlobalSettingsEntry> = coalesceSuspend<GlobalSettingsQuery, List<GlobalSettingsEntry>>(
        param = params,
        resultType = List::class.java as Class<List<GlobalSettingsEntry>>,
        tag = "getLocationListNetworkSuspend",
        timeoutOverrideMs = null
    ) {
        val gyms: List<GymData> = remoteWapService.getAllGyms(params.ownerId)
        // Gyms whose gym field is null are dropped. For example, three GymData with one null gym
        // yield two entries, and only those two are cached and returned.
        val entries = gyms.mapNotNull { gymData -> gymData.gym?.toClient() }

        // If we should skip caching, return mapped entries immediately
        if (skipCaching) {
            return@coalesceSuspend entries
        }

        // Insert into cache and return mapped entries
        cachedWapLocationService.insertLocations(entries)
        return@coalesceSuspend entries
    }


    /**
     * Fetches one gym's details through coalesceSuspend keyed by gymId. The raw API GymInfo always
     * goes to credentialsManager, even when skipCaching is set; only the location info cache write
     * depends on the flag. The value returned is the one mapped by toOrder, which is also the one
     * cached.
     */
    private suspend fun getLocationNetwork(gymId: Int, skipCaching: Boolean = false): GymInfo =
        coalesceSuspend(gymId, GymInfo::class.java, "getLocationNetwork", null) {
            val gymInfo: app.api.model.GymInfo = remoteWapService.getGym(gymId)
            // Credentials are stored before mapping, so they are kept even if toOrder or the cache
            // write throws afterwards.
            credentialsManager.storeGymInfo(gymInfo)
            val ownerGymInfo = gymInfo.toOrder(gymId)
            if (!skipCaching)
                cachedWapLocationInfoService.saveLocationInfo(ownerGymInfo)
            return@coalesceSuspend ownerGymInfo
        }

    /**
     * Observes cached locations sorted by the orders from params.toSpec() and capped at
     * params.limit, wrapped as CachedRows whose cases are Empty, Expired or Success.
     */
    private fun getLocationsListCacheFlow(params: GlobalSettingsQuery): Flow<CachedRows<List<LocationEntity>>> {
        return cachedWapLocationService
            .observeSorted(params.toSpec().orders(), params.limit)
            .toResult()
    }

    /**
     * One-shot counterpart of getLocationsListCacheFlow, with the same ordering and limit.
     */
    private suspend fun getLocationsListCacheSuspend(params: GlobalSettingsQuery): CachedRows<List<LocationEntity>> {
        return cachedWapLocationService
            .getSorted(params.toSpec().orders(), params.limit)
            .toResult()
    }

    // --- Global Settings Implementation ---

    private fun getGlobalSettingsCacheFlow(ownerId: Int): Flow<CachedRow<GlobalSettings>> {
        // Observes the settings row for ownerId, wrapped as a CachedRow.
        return cachedWapGlobalSettingsService.observeSettings(ownerId).toCacheFlow()
    }

    /**
     * Waits for the first internal version and the first version number, then sends both with
     * ownerId to checkUser. Only the settings part of the mapped OwnerSettings is kept; it is
     * cached unless skipCaching is set, then returned. Concurrent calls go through coalesceSuspend
     * keyed by ownerId.
     */
    private suspend fun getGlobalSettingsNetwork(ownerId: Int, skipCaching: Boolean=false): SettingsBundle =
        coalesceSuspend(ownerId, SettingsBundle::class.java, "getGlobalSettingsNetwork", null) {
            val appInternalVersion = getAppInternalVersion.awaitFirst()
            val appVersionNumber = getAppVersionNumber.awaitFirst()
            val ownerSettings = remoteWapService.checkUser(ownerId, appInternalVersion, appVersionNumber)
            val globalSettings = ownerSettings.toOwnerSettings(ownerId).settings
            if(!skipCaching)
                cachedWapGlobalSettingsService.insertSettings(globalSettings)
            return@coalesceSuspend globalSettings
        }

    /**
     * The branches that emit entries mapped with toEntry come from cached entities. The branches
     * that call getLocationListNetwork return entries built by toClient from the API response.
     */
    override fun getLocationList(
        params: GlobalSettingsQuery,
        source: DataSource?
    ): Flow<List<GlobalSettingsEntry>> =
        when (source) {
            is DataSource.NetworkOnlySource ->
                getLocationsListCacheFlow(params).map { cacheResult ->
                    when (cacheResult) {
                        is CacheResult.Empty -> emptyList()
                        is CacheResult.Expired -> emptyList()
                        is CacheResult.Success -> cacheResult.value.map { entity -> entity.toEntry() }
                    }
                }

            is DataSource.LocalOnlySource ->
                getLocationListNetwork(params)

            is DataSource.CachePolicySource ->
                getLocationListNetwork(params,source.skipCaching)
            // Cache-first: each cache emission selects a new inner flow, and flatMapLatest cancels
            // a still-running network fetch once a newer cache emission arrives. Empty and Expired
            // both fall back to the network with caching on; Success maps the cached entities
            // without any network call.
            null -> getLocationsListCacheFlow(params).flatMapLatest { cacheResult ->
                when (cacheResult) {
                    is CacheResult.Empty -> getLocationListNetwork(params)
                    is CacheResult.Expired -> getLocationListNetwork(params)
                    is CacheResult.Success -> flow { emit(cacheResult.value.map { entity -> entity.toEntry() }) }
                }
            }
        }


    /**
     * Branches on the same cases as getLocationList but resolves them once. Unlike the flow
     * version, an Expired cache result here first clears the location table.
     */
    override suspend fun getLocationListSuspend(
        params: GlobalSettingsQuery,
        source: DataSource?
    ): List<GlobalSettingsEntry> = when (source) {
        DataSource.NetworkOnlySource -> {
            val result = getLocationsListCacheSuspend(params)
            when (result) {
                CacheResult.Empty -> emptyList()
                // deleteAll clears every cached location, not only the rows matching params, and
                // this branch then yields an empty list without fetching.
                CacheResult.Expired -> {
                    cachedWapLocationService.deleteAll()
                    emptyList()
                }

                is CacheResult.Success -> result.value.map { entity -> entity.toEntry() }
            }
        }

        is DataSource.CachePolicySource ->
            getLocationListNetworkSuspend(params,source.skipCaching)

        null -> {
            val result = getLocationsListCacheSuspend(params)
            when (result) {
                CacheResult.Empty -> getLocationListNetworkSuspend(params)
                // The whole table is cleared before the refetch. The refetch caches by default, so
                // the table then holds only the rows just fetched for params.ownerId.
                CacheResult.Expired -> {
                    cachedWapLocationService.deleteAll()
                    getLocationListNetworkSuspend(params)
                }

                is CacheResult.Success -> result.value.map { entity -> entity.toEntry() }
            }
        }

        DataSource.LocalOnlySource ->
            getLocationListNetworkSuspend(params)
    }


    override fun getLocation(
        gymId: Int,
        source: DataSource?
    ): Flow<GymInfo> =
        when (source) {
            // This path never fetches: a missing or expired row makes collection fail with
            // IllegalStateException.
            DataSource.NetworkOnlySource ->
                getLocationCacheFlow(gymId).map { cacheResult ->
                    when (cacheResult) {
                        is CacheResult.Miss -> throw IllegalStateException("Location info not available in cache")
                        is CacheResult.Expired -> throw IllegalStateException("Location info not available in cache")
                        is CacheResult.Hit -> cacheResult.value.toClassDetail()
                    }
                }

            DataSource.LocalOnlySource ->
                flow { emit(getLocationNetwork(gymId)) }

            is DataSource.CachePolicySource ->
                flow { emit(getLocationNetwork(gymId,source.skipCaching)) }
            // Uses map rather than mapLatest. A network fallback runs inside the collector for
            // that emission, so a newer cache emission waits until the fetch finishes. The fetch
            // writes to the cache by default.
            null -> getLocationCacheFlow(gymId).map { cacheResult ->
                when (cacheResult) {
                    is CacheResult.Miss -> getLocationNetwork(gymId)
                    is CacheResult.Expired -> getLocationNetwork(gymId)
                    is CacheResult.Hit -> cacheResult.value.toClassDetail()
                }
            }
        }

    /**
     * Makes the same branch choices as getLocation, but resolves them once instead of observing
     * the cache.
     */
    override suspend fun getLocationSuspend(
        gymId: Int,
        source: DataSource?
    ): GymInfo =
        when (source) {
            DataSource.NetworkOnlySource ->
                when (val result = getLocationCacheSuspend(gymId)) {
                    is CacheResult.Miss -> throw IllegalStateException("Location info not available in cache")
                    is CacheResult.Expired -> throw IllegalStateException("Location info not available in cache")
                    is CacheResult.Hit -> result.value.toClassDetail()
                }

            DataSource.LocalOnlySource ->
                getLocationNetwork(gymId)

            is DataSource.CachePolicySource ->
                getLocationNetwork(gymId,source.skipCaching)
            null -> when (val result = getLocationCacheSuspend(gymId)) {
                is CacheResult.Miss -> getLocationNetwork(gymId)
                is CacheResult.Expired -> getLocationNetwork(gymId)
                is CacheResult.Hit -> result.value.toClassDetail()
            }
        }

    /**
     * Follows the same branch layout as getLocation, applied to the settings row for ownerId.
     */
    override fun getGlobalSettings(ownerId: Int, source: DataSource?): Flow<SettingsBundle> =
        when (source) {
            is DataSource.NetworkOnlySource ->
                getGlobalSettingsCacheFlow(ownerId).map { cacheResult ->
                    when (cacheResult) {
                        is CacheResult.Miss -> throw IllegalStateException("Global Settings not found in cache")
                        is CacheResult.Expired -> throw IllegalStateException("Global Settings not found in cache")
                        is CacheResult.Hit -> cacheResult.value.toBundle()
                    }
                }

            is DataSource.LocalOnlySource ->
                flow { emit(getGlobalSettingsNetwork(ownerId)) }

            is DataSource.CachePolicySource ->
                flow {
                    emit(getGlobalSettingsNetwork(ownerId,source.skipCaching))
                }
            // mapLatest cancels an in-flight settings fetch when a newer cache emission arrives,
            // so only the outcome for the latest row is emitted.
            null -> getGlobalSettingsCacheFlow(ownerId).mapLatest { cacheResult ->
                when (cacheResult) {
                    is CacheResult.Miss -> getGlobalSettingsNetwork(ownerId)
                    is CacheResult.Expired -> getGlobalSettingsNetwork(ownerId)
                    is CacheResult.Hit -> cacheResult.value.toBundle()
                }
            }
        }


    override suspend fun getGlobalSettingsSuspend(
        ownerId: Int,
        source: DataSource?
    ): SettingsBundle =
        when (source) {
            // The stored settings are read directly, without toCachedRow, so no expiry check
            // applies here: any stored row is returned, and only a null result throws.
            DataSource.NetworkOnlySource ->
                cachedWapGlobalSettingsService.getSettings(ownerId)?.toBundle()
                    ?: throw IllegalStateException("Global Settings not found in cache")

            DataSource.LocalOnlySource ->
                getGlobalSettingsNetwork(ownerId)

            is DataSource.CachePolicySource ->
                getGlobalSettingsNetwork(ownerId,source.skipCaching)

            // The same stored row is classified by toCachedRow here. A stored but expired row
            // therefore triggers a network fetch, which caches its result.
            null -> when (val result = cachedWapGlobalSettingsService.getSettings(ownerId).toCachedRow()) {
                is CacheResult.Hit -> result.value.toBundle()
                CacheResult.Miss -> getGlobalSettingsNetwork(ownerId)
                CacheResult.Expired -> getGlobalSettingsNetwork(ownerId)
            }
        }

    /**
     * Sends the same request as getGlobalSettingsNetwork but outside coalesceSuspend. It always
     * caches the settings part and returns the whole OwnerSettings rather than just that part.
     */
    override suspend fun getOwnerSettings(ownerId: Int): OwnerSettings {
        val appInternalVersion = getAppInternalVersion.awaitFirst()
        val appVersionNumber = getAppVersionNumber.awaitFirst()
        val ownerSettings = remoteWapService.checkUser(ownerId, appInternalVersion, appVersionNumber)
        return ownerSettings.toOwnerSettings(ownerId).also { settings ->
            cachedWapGlobalSettingsService.insertSettings(settings.settings)
        }
    }

}
