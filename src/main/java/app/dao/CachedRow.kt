/*
 * Maps one cached row, or a flow of nullable rows, to CachedRow, which narrows CacheResult to Hit,
 * Miss and Expired for single-row lookups.
 */
package app.dao

import data.dao.Staleable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** What a lookup of one cached row finds: [CacheResult.Hit], [CacheResult.Miss] or [CacheResult.Expired]. */
sealed interface CachedRow<out T>

/** One cached row as a [CachedRow]: none is [CacheResult.Miss], a stale one [CacheResult.Expired], else a [CacheResult.Hit]. */
fun <T : Staleable> T?.toCachedRow(): CachedRow<T> = when {
    this == null -> CacheResult.Miss
    /**
     * isStale is asked only of a non-null row.
     */
    isStale() -> CacheResult.Expired
    else -> CacheResult.Hit(this)
}

/** Each emitted row (null while there is none) as a [CachedRow]. */
fun <T : Staleable> Flow<T?>.toCacheFlow(): Flow<CachedRow<T>> = map { it.toCachedRow() }
