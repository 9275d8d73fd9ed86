/*
 * Wraps Kotlin's lazy under two names.
 */
package delegates

/**
 * Lazy values for property delegates and deferred lookups. Both builders give a synchronized lazy:
 * the initializer runs once, on first access.
 */
object Lazies {
    fun <T> lazy(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

    /**
     * Delegates to lazy above, so both behave the same.
     */
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(initializer)
}
