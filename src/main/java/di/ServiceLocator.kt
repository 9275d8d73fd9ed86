/*
 * Resolves types from the global Koin container by Java class, either at once or through a Lazy
 * that resolves on first access.
 */
package di

import org.koin.core.context.GlobalContext

/**
 * Koin lookups for code that is not itself built by Koin (Java helpers, receivers, statics).
 */
object ServiceLocator {
    /** Resolved on first use, so it may be created before Koin starts. */
    @JvmStatic
    fun <T : Any> inject(type: Class<T>): Lazy<T> = lazy { get(type) }

    @JvmStatic
    fun <T : Any> getLazy(type: Class<T>): Lazy<T> = inject(type)

    /**
     * GlobalContext.get() throws IllegalStateException if Koin has not been started.
     */
    @JvmStatic
    fun <T : Any> get(type: Class<T>): T = GlobalContext.get().get(type.kotlin)
}
