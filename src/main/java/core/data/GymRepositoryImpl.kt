/*
 * Reads the cache once each time the flow is collected. It then emits that snapshot, an empty
 * list, or a fresh fetch. Each collection emits exactly one list and does not follow later changes
 * to the cache.
 */
package core.data

import app.dao.CacheResult
import app.dao.HomeModuleCache
import app.data.DataSource
import app.data.GymRepository
import app.model.GymMember
import app.remote.VisitApi
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

/**
 * The home modules of a gym for a user: from the home modules endpoint (VisitApi.getHomeModules),
 * kept in [HomeModuleCache]. A cached source answers from the cache while it holds this gym's and
 * user's modules from the last day, else loads them; the network source always loads; the local
 * source answers only what the cache holds. Clearing marks the held modules expired.
 */
class GymRepositoryImpl(
    private val visitApi: VisitApi,
    private val cache: HomeModuleCache,
) : GymRepository {

    override fun clearGymCache() {
        cache.clearCache()
    }

    override fun observeGymMembers(
        gymId: Long,
        userId: IdentityUserId,
        source: DataSource,
    ): Flow<List<GymMember>> = flow {
        // first() takes only the cache's current state.
        val cached = cache.observeModules(gymId, userId.value).first()
        when {
            // NetworkOnlySource skips this branch even when the cache holds a result.
            source !is DataSource.NetworkOnlySource && cached is CacheResult.Success -> emit(cached.data)
            // A local read with nothing valid in the cache emits an empty list and makes no
            // network call.
            source is DataSource.LocalOnlySource -> emit(emptyList())
            else -> {
                // A missing module list counts as empty, and entries whose module is null are
                // dropped.
                val modules = visitApi.getHomeModules(gymId, userId.value).homeModules.orEmpty()
                    .mapNotNull { module -> module.module?.let { GymMember.Module(it) } }
                // Only a CachePolicySource can skip writing; a network-only load always updates
                // the cache.
                val skipCaching = (source as? DataSource.CachePolicySource)?.skipCaching == true
                if (!skipCaching) cache.updateModules(gymId, userId.value, modules)
                emit(modules)
            }
        }
    }
}
