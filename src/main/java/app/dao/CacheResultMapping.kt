/*
 * Maps cached row lists to the narrower CachedRows, which has Empty rather than Miss for no rows,
 * so a when over Success, Empty and Expired is exhaustive.
 */
package app.dao

import data.dao.Staleable
import data.dao.anyStale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** What a lookup of cached rows finds: [CacheResult.Success], [CacheResult.Empty] or [CacheResult.Expired]. */
sealed interface CachedRows<out T>

/**
 * Cached rows as a [CachedRows]: [CacheResult.Empty] with no rows, [CacheResult.Expired] when any
 * row is past its stale window, else [CacheResult.Success] with the rows.
 */
fun <T : Staleable> List<T>.toResult(): CachedRows<List<T>> = when {
    /**
     * Emptiness is tested before staleness.
     */
    isEmpty() -> CacheResult.Empty
    anyStale() -> CacheResult.Expired
    else -> CacheResult.Success(this)
}

/** Each emitted list of cached rows as a [CachedRows]. */
fun <T : Staleable> Flow<List<T>>.toResult(): Flow<CachedRows<List<T>>> = map { it.toResult() }
