/*
 * Memoizes class names from Koin's platform tools in a map from safeHashMap, so each KClass's name
 * is resolved once and then read from the map.
 */
package app.reflect

import kotlin.reflect.KClass

private val nameCache: MutableMap<KClass<*>, String> = org.koin.mp.KoinPlatformTools.safeHashMap()

/**
 * A miss falls through to computeName, which fills the cache for the next call.
 */
fun KClass<*>.getCachedName(): String = nameCache[this] ?: computeName()

// Resolves the name and stores it in the cache
fun KClass<*>.computeName(): String {
    // Concurrent misses may each compute and store the name; the last write wins.
    val name = org.koin.mp.KoinPlatformTools.getClassName(this)
    nameCache[this] = name
    return name
}
