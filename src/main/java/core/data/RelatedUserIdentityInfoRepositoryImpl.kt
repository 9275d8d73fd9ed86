/*
 * Provides the related users of the account, from a local store, from the user gateway's account
 * endpoint, or from the store with the network as a fallback, chosen by the DataSource argument.
 * Network results are written to the store unless caching is skipped. Separately, the class holds
 * one currently selected related user in a state flow that callers set, read and observe.
 * clearUserIdentityInfo resets that selection and empties the store in the same call.
 */
package core.data

import androidx.compose.runtime.internal.StabilityInferred
import app.api.user.UserGatewayApi
import app.dao.CacheResult
import app.dao.RelatedUserIdentityDao
import app.dao.toCacheResult
import app.data.DataSource
import app.data.UserIdentityRepository
import identity.UserIdentityInfo
import app.mapping2.toRelatedUsers
import app.mapping3.toUsers
import app.data.entity.RelatedUserIdentity
import compose.internal.InternalStateException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

@StabilityInferred(parameters = 0)
class RelatedUserIdentityInfoRepositoryImpl constructor(
    private val userGatewayApi: UserGatewayApi,
    private val cachedRelatedUserIdentityInfoService: RelatedUserIdentityDao
    ): UserIdentityRepository {

    /**
     * Null means no user is selected, and it is the starting value; observers receive the latest
     * value as soon as they collect.
     */
    private var userIdentityInfoState: MutableStateFlow<UserIdentityInfo.RelatedUserItem?> = MutableStateFlow(null)

    private suspend fun getRelatedUserIdentityInfoFromCache(): CacheResult<List<RelatedUserIdentity>> {
        val cached = cachedRelatedUserIdentityInfoService.getAll()
        return cached.toCacheResult()
    }

    private suspend fun getRelatedUserIdentityInfoFromNetwork(
        skipCache: Boolean = false
    ): List<UserIdentityInfo.RelatedUserItem> {
        // A null body and a null relatedUsers list both give an empty list, which is still passed
        // to insertRelatedUsers unless skipCache is true.
        val fresh = userGatewayApi.getUserAccount().body()?.let {
            it.relatedUsers?.toRelatedUsers()
        } ?: emptyList()
        if (!skipCache) {
            cachedRelatedUserIdentityInfoService.insertRelatedUsers(fresh)
        }
        return fresh
    }

    override suspend fun getUserIdentityInfos(source: DataSource?): List<UserIdentityInfo.RelatedUserItem> {

        when(source) {
            // Reads the store only; a result that is not a success throws InternalStateException
            // rather than falling back to the network.
            DataSource.NetworkOnlySource -> {
                val cached = getRelatedUserIdentityInfoFromCache()
                if (cached is CacheResult.Success) {
                    return cached.value.toUsers()
                }
                else throw InternalStateException("Related user identity info not found")
            }
            is DataSource.LocalOnlySource -> {
                return getRelatedUserIdentityInfoFromNetwork()
            }
            is DataSource.CachePolicySource -> {
                 return getRelatedUserIdentityInfoFromNetwork(source.skipCaching)
            }
            // Goes to the network only when the store result is not a success, and that fetch also
            // writes to the store.
            null -> {
                val cached = getRelatedUserIdentityInfoFromCache()
                if (cached is CacheResult.Success) {
                    return cached.value.toUsers()
                }
                else {
                    return getRelatedUserIdentityInfoFromNetwork()
                }
            }
        }
    }

    override suspend fun clearUserIdentityInfo() {
        // The selection is cleared before the store delete, so observers see null even if
        // deleteAll throws.
        userIdentityInfoState.value = null
        cachedRelatedUserIdentityInfoService.deleteAll()
    }

    override fun observeUserIdentityInfo(): Flow<UserIdentityInfo.RelatedUserItem?> {
        return userIdentityInfoState
    }

    override fun setUserIdentityInfo(userIdentityInfo: UserIdentityInfo.RelatedUserItem?) {
        userIdentityInfoState.value = userIdentityInfo
    }

    override fun getCurrentUserIdentityInfo(): UserIdentityInfo.RelatedUserItem? {
        return userIdentityInfoState.value
    }
}
