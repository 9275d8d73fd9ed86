/*
 * Koin scope helpers for an Android Service, all keyed by the scope id that ServiceKeys derives
 * from the service.
 */
package app.scope2

import android.app.Service
import scopekeys.ServiceKeys
import org.koin.core.scope.Scope
import delegates.Lazies
import koinaccess.KoinResolver

/**
 * Returns the service's registered scope, or creates it with the given source.
 */
fun Service.resolveScope(source: Any? = null): Scope {
    val koin = KoinResolver.koinOf(this)
    // getOrCreateScope returns the scope already registered under this id when there is one, so
    // source only takes effect when the scope is first created.
    return koin.getOrCreateScope(
        ServiceKeys.scopeId(this),
        ServiceKeys.scopeQualifier(this),
        source
    )
}

/**
 * Returns null when no scope is registered for this service.
 */
fun Service.findScope(): Scope? {
    val koin = KoinResolver.koinOf(this)
    // Looks the scope up by id alone and never creates one.
    return koin.getScopeOrNull(ServiceKeys.scopeId(this))
}

// Reuses the service's existing scope, creating one only when none is registered yet.
fun Service.lazyScope(): Lazy<Scope> = Lazies.create {
    findScope() ?: resolveScope()
}
