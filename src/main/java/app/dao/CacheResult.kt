package app.dao

/**
 * What a cache lookup found: a fresh entry ([Hit]), nothing ([Miss]), or an entry older than its
 * stale window ([Expired]). [Success] is a fresh entry under the name the list caches use.
 */
sealed class CacheResult<out T> {
    data class Hit<out T>(val value: T) : CacheResult<T>()

    data class Success<out T>(val value: T) : CacheResult<T>() {
        val data: T get() = value
    }

    object Miss : CacheResult<Nothing>()

    object Expired : CacheResult<Nothing>()
}
