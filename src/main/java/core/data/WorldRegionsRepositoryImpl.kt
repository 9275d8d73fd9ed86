/*
 * Serves country and province lists for GeoRepository by combining a remote service with two
 * DAO-backed caches. Each public method switches on DataSource. The NetworkOnlySource branch reads
 * only the cache. LocalOnlySource clears the cache, then refills it from the network.
 * CachePolicySource fetches from the network and stores the result unless skipCaching is set. Null
 * or any other value reads the cache and falls back to the network when it is empty. Flow variants
 * observe the cache and fill it as a side effect, while suspend variants return one list.
 */
package core.data

import androidx.compose.runtime.internal.StabilityInferred
import app.dao.CacheResult
import app.dao.CountryDao
import app.dao.ProvinceDao
import app.dao.toResult
import app.data.DataSource
import app.data.GeoRepository
import app.mapping.toCountries
import app.mapping.toCountriesQuery
import app.mapping.toProvinces
import app.mapping.toProvincesQuery
import app.mapping2.toCountries
import app.mapping2.toLocationList
import app.api.model.Country
import app.model.Province
import app.query.CountriesQuery
import app.query.ProvincesQuery
import app.query.params.FindCountriesParam
import app.query.params.FindProvincesParam
import app.remote.RemoteService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

@StabilityInferred(parameters = 0)
internal class WorldRegionsRepositoryImpl(
    private val remoteService: RemoteService,
    private val countryCacheService: CountryDao,
    private val provinceCacheService: ProvinceDao,
) : GeoRepository {

    /**
     * Any result other than Success, Expired included, maps to an empty list here without clearing
     * the table. That empty list is what makes the default branch of getCountries start a network
     * fetch.
     */
    private fun getCountriesFromCache(param: CountriesQuery): Flow<List<Country>> =
        countryCacheService.observeSorted(
            orderBy = param.comparator,
        ).toResult().map { countries ->
            when (countries) {
                is CacheResult.Success -> {
                    return@map countries.value.toCountries()
                }
                else -> listOf()
            }
        }

    private suspend fun getCountriesFromCacheSuspend(param: CountriesQuery): List<Country> {
        val result = when (val countries = countryCacheService.getSorted(param.comparator).toResult()) {
            is CacheResult.Success -> countries.value
            CacheResult.Empty -> listOf()
            // An expired cache is wiped and reported as empty, so stale rows give listOf() here
            // and a fresh network fetch in the default branch of getCountriesSuspend.
            CacheResult.Expired -> {
                countryCacheService.deleteAll()
                listOf()
            }
        }

        return result.toCountries()
    }

    /**
     * skipCache defaults to false, so every caller except the CachePolicySource branches writes
     * the fetched, already sorted list to the country cache.
     */
    private suspend fun getCountriesFromNetwork(param: FindCountriesParam, skipCache: Boolean = false): List<Country> {
        val countries = remoteService
            .getCountries()
            .toCountries()
            .sortList(param.comparator)

        if(skipCache.not())
            countryCacheService.insertCountries(countries)

        return countries
    }

    /**
     * Mirrors getCountriesFromCache but filters by param.country; a non-Success result again
     * becomes an empty list rather than an error.
     */
    private fun getProvincesFromCache(param: ProvincesQuery): Flow<List<Province>> =
        provinceCacheService.observeProvinces(
            country = param.country,
            orderBy = param.comparator,
        ).toResult().map { provinces ->
            when (provinces) {
                is CacheResult.Success -> {
                    return@map provinces.value.toProvinces()
                }
                else -> listOf()
            }
        }

    private suspend fun getProvincesFromCacheSuspend(param: ProvincesQuery): List<Province> {
        val result = when (val provinces = provinceCacheService.getProvinces(param.country, param.comparator).toResult()) {
            is CacheResult.Success -> provinces.value
            CacheResult.Empty -> listOf()
            // Same rule as for countries: expiry clears the whole province table, not just the
            // requested country, before reporting an empty result.
            CacheResult.Expired -> {
                provinceCacheService.deleteAll()
                listOf()
            }
        }

        return result.toProvinces()
    }

    /**
     * The country id tags each mapped location, so the cached rows can later be found by
     * observeProvinces and getProvinces for that country.
     */
    private suspend fun getProvincesFromNetwork(param: FindProvincesParam, skipCache: Boolean = false): List<Province> {
        val countryId = param.country.id
        val provinces = remoteService
            .getProvinces(countryId)
            .toLocationList(param.country.id)
            .sortList(param.comparator)
            .also {
                // Provinces are stored with replaceProvinces rather than an insert, and the sorted
                // list is returned whether or not it was cached.
                if (skipCache.not())
                    provinceCacheService.replaceProvinces(it)
            }
        return provinces
    }

    override fun getCountries(param: FindCountriesParam, dataSource: DataSource?): Flow<List<Country>> {
        return when (dataSource) {
            is DataSource.NetworkOnlySource -> getCountriesFromCache(param.toCountriesQuery())
            is DataSource.LocalOnlySource -> flow {
                // Clearing first means the cache flow emitted afterwards holds only what the
                // network call just stored. An exception from the fetch ends the flow before
                // anything is emitted.
                countryCacheService.deleteAll()
                getCountriesFromNetwork(param)
                emitAll(getCountriesFromCache(param.toCountriesQuery()))
            }
            is DataSource.CachePolicySource -> flow {
                // Emits exactly one list and completes; with skipCaching true the cache is left
                // untouched.
                emit(getCountriesFromNetwork(param, dataSource.skipCaching))
            }
            // Cache first; the network is only asked when the cache is empty
            else -> getCountriesFromCache(param.toCountriesQuery()).distinctUntilChanged().onEach { countries ->
                if(countries.isEmpty())
                    // onEach runs this fetch before passing the empty list on, so the collector
                    // sees it only after the network call returns. distinctUntilChanged stops
                    // repeated equal emissions from starting another fetch.
                    getCountriesFromNetwork(param)
            }
        }
    }

    /**
     * Returns a single list, with branches matching getCountries; here LocalOnlySource returns the
     * network list directly instead of reading it back from the cache.
     */
    override suspend fun getCountriesSuspend(param: FindCountriesParam, source: DataSource?): List<Country> {
        return when (source) {
            DataSource.NetworkOnlySource -> getCountriesFromCacheSuspend(param.toCountriesQuery())
            DataSource.LocalOnlySource -> {
                countryCacheService.deleteAll()
                getCountriesFromNetwork(param)
            }
            is DataSource.CachePolicySource -> getCountriesFromNetwork(param, source.skipCaching)
            else -> {
                // ifEmpty reaches the network only when the cache yields no rows, which includes
                // the expired case just cleared above.
                getCountriesFromCacheSuspend(param.toCountriesQuery()).ifEmpty { getCountriesFromNetwork(param) }
            }
        }
    }

    override fun getProvinces(param: FindProvincesParam, dataSource: DataSource?): Flow<List<Province>> {
        return when (dataSource) {
            DataSource.NetworkOnlySource -> getProvincesFromCache(param.toProvincesQuery())
            is DataSource.CachePolicySource -> flow {
                emit(getProvincesFromNetwork(param, dataSource.skipCaching))
            }
            // Same order as in getCountries: clear, fetch and store, then observe the refreshed
            // cache.
            DataSource.LocalOnlySource -> flow {
                provinceCacheService.deleteAll()
                getProvincesFromNetwork(param)
                emitAll(getProvincesFromCache(param.toProvincesQuery()))
            }
            // Cache first; the network is only asked when the cache is empty
            else -> getProvincesFromCache(param.toProvincesQuery()).distinctUntilChanged().onEach { provinces ->
                if(provinces.isEmpty()) {
                    getProvincesFromNetwork(param)
                }
            }
        }
    }

    override suspend fun getProvincesSuspend(param: FindProvincesParam, source: DataSource?): List<Province> {
        return when (source) {
            DataSource.NetworkOnlySource -> getProvincesFromCacheSuspend(param.toProvincesQuery())
            is DataSource.CachePolicySource -> getProvincesFromNetwork(param, source.skipCaching)
            DataSource.LocalOnlySource -> {
                provinceCacheService.deleteAll()
                getProvincesFromNetwork(param)
            }
            else -> {
                // An empty province list for the country, for example after expiry, triggers one
                // network fetch that also replaces the cached provinces.
                getProvincesFromCacheSuspend(param.toProvincesQuery()).ifEmpty {
                    getProvincesFromNetwork(param)
                }
            }
        }
    }
}
