/*
 * Supplies purchase contracts for a query from one of three places, chosen by the DataSource
 * passed to getContracts: the local purchase history store, the user service over the network, or
 * the store with the network as a fallback. The cache path observes stored rows for the query's
 * site and client, sorted by its order terms, and maps each row to a contract. The network path
 * fetches a date range, may write the result back to the store, then emits it once. On a null
 * source, each cache emission that is not a success switches to a network fetch, and flatMapLatest
 * cancels any earlier fetch when a newer cache result arrives.
 */
package core.data

import androidx.compose.runtime.internal.StabilityInferred
import app.api.connect.ConnectUserService
import app.dao.CacheResult
import app.dao.PurchaseHistoryDao
import app.dao.buildOrderClause
import app.dao.toCacheResultFlow
import app.data.ContractRepository
import app.data.DataSource
import app.remote.model.Contract
import app.mapping3.toContract
import app.data.entity.PurchaseHistory
import app.query.cache.toCacheQuery
import app.query.params.ContractQuery
import java.io.EOFException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

@StabilityInferred(parameters = 0)
internal class PurchaseHistoryRepositoryImpl constructor(
    private val connectUserService: ConnectUserService,
    private val cachedPurchaseHistoryService: PurchaseHistoryDao
) : ContractRepository {
    /**
     * Site id, client id and ordering all come from the converted query; the returned flow keeps
     * emitting as the stored rows change.
     */
    private fun fetchCachedPurchaseHistory(findPurchaseHistoryParams: ContractQuery): Flow<CacheResult<List<PurchaseHistory>>> {
        val cacheQuery = findPurchaseHistoryParams.toCacheQuery()
        val flow = cachedPurchaseHistoryService.observeHistory(
            cacheQuery.siteId,
            cacheQuery.clientId,
            cacheQuery.orderTerms.buildOrderClause()
        )
        return flow.toCacheResultFlow()
    }

    /**
     * The flow is cold, so no request is made until it is collected, and each collection makes a
     * new request and may write to the store again.
     */
    private fun fetchPurchaseHistoryNetwork(params: ContractQuery, skipCaching: Boolean = false): Flow<List<Contract>> = flow {
        val purchaseHistoryFresh = try {
            val response = connectUserService.getPurchaseHistory(
                params.site.id,
                params.clientId,
                params.startDate,
                params.endDate
            )
            // A null body gives null, so nothing is stored and an empty list is emitted. The store
            // write runs before emit, so a collector receives the list only after it is stored.
            response.body()?.map { it.toContract() }?.also {
               if (!skipCaching) {
                   // 1 replaces the cached history, any other value adds to it
                   if(params.syncType == 1) {
                       cachedPurchaseHistoryService.replaceHistory(params.site.id, params.clientId, it)
                   }
                   else {
                       cachedPurchaseHistoryService.insertHistory(params.site.id, params.clientId, it)
                   }
               }
            }
        } catch (_: EOFException) {
            emptyList()
        }
        emit(purchaseHistoryFresh ?: emptyList<Contract>())
    }
    override fun getContracts(
        params: ContractQuery,
        source: DataSource
    ): Flow<List<Contract>> = when (source) {
        is DataSource.NetworkOnlySource -> {
            // Any cache result that is not a success becomes an empty list, so this branch never
            // calls the network.
            fetchCachedPurchaseHistory(params).map { result ->
                if (result is CacheResult.Success) {
                   result.value.map { it.toContract() }
                } else {
                   emptyList()
                }
            }
        }
        is DataSource.LocalOnlySource -> {
            fetchPurchaseHistoryNetwork(params)
        }
        is DataSource.CachePolicySource -> {
            fetchPurchaseHistoryNetwork(params, source.skipCaching)
        }
        null -> {
           fetchCachedPurchaseHistory(params).flatMapLatest { result ->
                if (result is CacheResult.Success) {
                   flowOf(result.value.map { it.toContract() })
                } else {
                    fetchPurchaseHistoryNetwork(params)
                }
            }
    }
}
}
