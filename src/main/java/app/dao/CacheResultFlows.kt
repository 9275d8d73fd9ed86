/*
 * Extension functions turn cached rows, observed or read once, into CacheResult values, using
 * Success for a list and Hit for a single row.
 */
package app.dao

import data.dao.Staleable
import data.dao.anyStale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Wraps each emitted list of cached rows: no rows is [CacheResult.Miss], any row past its stale
 * window makes the whole list [CacheResult.Expired], otherwise the rows are a [CacheResult.Success].
 */
fun <T : Staleable> Flow<List<T>>.toCacheResultFlow(): Flow<CacheResult<List<T>>> = map { rows ->
    when {
        rows.isEmpty() -> CacheResult.Miss
        rows.anyStale() -> CacheResult.Expired
        else -> CacheResult.Success(rows)
    }
}

/** The same wrapping for rows read once. */
fun <T : Staleable> List<T>.toCacheResult(): CacheResult<List<T>> = when {
    // As in the flow form, emptiness is tested first, and one stale row among fresh ones makes the
    // whole list Expired.
    isEmpty() -> CacheResult.Miss
    anyStale() -> CacheResult.Expired
    else -> CacheResult.Success(this)
}

/** The wrapping of one cached row: none is [CacheResult.Miss], a stale one [CacheResult.Expired], else a [CacheResult.Hit]. */
fun <T : Staleable> T?.toCacheResult(): CacheResult<T> = when {
    // isStale is asked only of a present row.
    this == null -> CacheResult.Miss
    isStale() -> CacheResult.Expired
    else -> CacheResult.Hit(this)
}
