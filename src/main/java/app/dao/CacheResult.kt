/*
 * Defines every outcome a cache read can return; each case also implements CachedRow, CachedRows
 * or both, so single-row and list lookups can narrow to their own subsets.
 */
package app.dao

/**
 * What a cache lookup found: a fresh entry ([Hit], or [Success] as the list caches name it), nothing
 * ([Miss], or [Empty]), or an entry older than its stale window ([Expired]).
 */
sealed class CacheResult<out T> {
    data class Hit<out T>(val value: T) : CacheResult<T>(), CachedRow<T>

    object Miss : CacheResult<Nothing>(), CachedRow<Nothing>

    /**
     * The one case in both subsets, since single-row and list lookups can both find stale data.
     */
    object Expired : CacheResult<Nothing>(), CachedRows<Nothing>, CachedRow<Nothing>

    data class Success<out T>(val value: T) : CacheResult<T>(), CachedRows<T> {
        val data: T get() = value
        val items: T get() = value
    }

    object Empty : CacheResult<Nothing>(), CachedRows<Nothing>

    /** Fresh cached passes, as the passes cache names its hit. */
    data class Found<out T>(val passes: T) : CacheResult<T>()
}
