/*
 * Object entry points to the cache-result mapping of observed row lists: one forwards to the
 * Success-based extension, the other reports fresh rows as Found.
 */
package app.dao

import data.dao.Staleable
import data.dao.anyStale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The cache-result wrapping of observed rows, for callers that name it through an object. */
object CacheFlows {
    fun <T : Staleable> toCacheResult(rows: Flow<List<T>>): Flow<CacheResult<List<T>>> = rows.toCacheResultFlow()

    /**
     * Each emitted list of cached rows as the passes cache reads it: no rows is
     * [CacheResult.Miss], any stale row makes it [CacheResult.Expired], else [CacheResult.Found].
     */
    fun <T : Staleable> wrap(rows: Flow<List<T>>): Flow<CacheResult<List<T>>> = rows.map {
        // Emptiness is tested before staleness, so an empty list is Miss, never Expired.
        when {
            it.isEmpty() -> CacheResult.Miss
            it.anyStale() -> CacheResult.Expired
            else -> CacheResult.Found(it)
        }
    }
}
