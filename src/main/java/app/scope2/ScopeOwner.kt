/*
 * Requires each implementer to expose a Koin Scope through a scope property.
 */
package app.scope2

import org.koin.core.scope.Scope

interface ScopeOwner {
    val scope: Scope
}
