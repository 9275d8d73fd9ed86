/*
 * Serves a user's passes as a flow, with the data source deciding whether to read the cache flow,
 * call the remote account summary, or both. findPasses picks the path. getPassesCache turns the
 * parameters into a cache query and maps its results to Pass lists. getPassesNetwork fetches and
 * maps passes and, unless told to skip caching, writes them to the cache under the user id.
 */
package core.data

import app.dao.CacheFlows
import app.dao.CacheResult
import app.dao.ConnectivityMonitor
import app.data.DataSource
import app.data.PassRepository
import app.domain.Pass
import app.mapping.PassesQueryMapper
import app.mapping2.AccountRequestMapper
import app.mapping2.toProgram
import app.mapping3.toMembership
import app.model.AccountRepository
import app.query.params.FindSubscribersParam
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class UserPassesRepositoryImpl(
    private val remoteService: AccountRepository,
    private val cacheService: ConnectivityMonitor,
) : PassRepository {

    override fun findPasses(
        findPassesParam: FindSubscribersParam,
        dataSource: DataSource?
    ): Flow<List<Pass>> {
        return when (dataSource) {
            is DataSource.NetworkOnlySource -> {
                // Returns the cache flow alone; this branch makes no network call.
                getPassesCache(findPassesParam)
            }
            is DataSource.LocalOnlySource ->
                flow {
                    // Runs to completion before the cache flow is collected, so the forced update
                    // is written first; its returned list is discarded.
                    getPassesNetwork(findPassesParam, forceRefresh = true)
                    getPassesCache(findPassesParam).collect { emit(it) }
                }
            is DataSource.CachePolicySource ->
                flow {
                    val reloadedPrograms = getPassesNetwork(
                        findPassesParam,
                        skipCaching = dataSource.skipCaching
                    )
                    // Emits exactly one list, taken straight from the network response, then
                    // completes.
                    emit(reloadedPrograms)
                }
            // Serve the cache and load from the network whenever it is empty
            null -> getPassesCache(findPassesParam).distinctUntilChanged().onEach {
                // Because of distinctUntilChanged, consecutive equal empty lists trigger only one
                // network call; the fetched list is not emitted here.
                if (it.isEmpty()) getPassesNetwork(findPassesParam)
            }
        }
    }

    private fun getPassesCache(findPassesParam: FindSubscribersParam): Flow<List<Pass>> {
        val query = PassesQueryMapper.toQuery(findPassesParam)
        val itemsFlow = cacheService.getPassesFlow(query.userId, query.siteId, query.isActive, query.page,
            query.pageSize, query.pageCount * query.pageSize)
        val resultsFlow = CacheFlows.wrap(itemsFlow)
        // Any result other than Found becomes an empty list, which the null-source path treats as
        // a cue to fetch.
        return resultsFlow.map { cacheResult ->
            when (cacheResult) {
                is CacheResult.Found -> cacheResult.passes.map { it.toMembership() }
                else -> emptyList()
            }
        }
    }

    private suspend fun getPassesNetwork(findPassesParam: FindSubscribersParam,
                                         skipCaching: Boolean = false,
                                         forceRefresh: Boolean = false): List<Pass> {
        val accountRequest = AccountRequestMapper.toRequest(findPassesParam)
        val networkResponse = remoteService.getAccountSummary(accountRequest)
        val entityResults: List<Pass> = networkResponse.passes.map {
            it.toProgram(findPassesParam.active)
        }
        if (!skipCaching) {
            val cacheKey = findPassesParam.userId.value
            // A forced refresh calls updatePasses with the active flag; otherwise savePasses is
            // called without it.
            if (forceRefresh)
                cacheService.updatePasses(cacheKey, entityResults, findPassesParam.active)
            else
                cacheService.savePasses(cacheKey, entityResults)
        }
        return entityResults
    }
}
