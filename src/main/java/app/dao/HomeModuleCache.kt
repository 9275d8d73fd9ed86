/*
 * Keeps one in-memory list of home modules together with the gym, user and fetch time it was
 * stored for, and hands it out as a flow of CacheResult. updateModules stores the list and bumps
 * updateCount. Each observer maps every updateCount value to the current list and passes it
 * through ModuleFilterCollector, which labels it Empty, Expired or Success. The label is worked
 * out when the value is emitted, so clearCache changes only emissions made afterwards, such as a
 * new observer's first value, which is then Expired for a non-empty list.
 */
package app.dao

import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import app.model.GymMember

/**
 * Cache for storing home modules.
 */
class HomeModuleCache {

    private val modules = MutableStateFlow<List<GymMember>>(listOf())
    /**
     * A StateFlow skips a value equal to its current one. This counter always changes, so every
     * updateModules call re-emits, even when the same list is stored again.
     */
    private val updateCount = MutableStateFlow(0L)
    private var lastFetchTime = 0L
    private var userId = ""
    private var gymId = 0L

    fun observeModules(gymId: Long, userId: String): Flow<CacheResult<List<GymMember>>> {
        return ModuleFlow(updateCount.map { modules.value }, this, gymId, userId)
    }

    fun updateModules(gymId: Long, userId: String, modules: List<GymMember>) {
        this.lastFetchTime = System.currentTimeMillis()
        this.gymId = gymId
        this.userId = userId
        this.modules.value = modules
        // This is bumped last, so observers read the gym, user and time that were just set.
        this.updateCount.value = this.updateCount.value + 1
    }

    fun clearCache() {
        lastFetchTime = 0L
    }

    private class ModuleFilterCollector(
        private val collector: FlowCollector<CacheResult<List<GymMember>>>,
        private val cache: HomeModuleCache,
        private val gymId: Long,
        private val userId: String,
    ) : FlowCollector<List<GymMember>> {

        override suspend fun emit(value: List<GymMember>) {
            // An empty list is Empty whatever the gym, user or age of the data.
            val result = if (value.isEmpty()) {
                CacheResult.Empty
            } else if (cache.gymId != gymId || cache.userId != userId ||
                TimeUnit.DAYS.toMillis(1) < abs(cache.lastFetchTime - System.currentTimeMillis())
            ) {
                // The data is Expired when it was stored for another gym or user, or when it is
                // more than 86,400,000 ms (one day) old. Because of abs, a fetch time that lies in
                // the future by more than a day also counts.
                CacheResult.Expired
            } else {
                CacheResult.Success(value)
            }
            collector.emit(result)
        }
    }

    private class ModuleFlow(
        private val flow: Flow<List<GymMember>>,
        private val cache: HomeModuleCache,
        private val gymId: Long,
        private val userId: String,
    ) : Flow<CacheResult<List<GymMember>>> {

        override suspend fun collect(collector: FlowCollector<CacheResult<List<GymMember>>>) {
            flow.collect(ModuleFilterCollector(collector, cache, gymId, userId))
        }
    }
}
