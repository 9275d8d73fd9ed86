/*
 * Builds PurgePasses from the cached passes repository and the dispatchers, each resolved from the
 * scope by type.
 */
package app.di

import app.domain.PurgePasses
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val PurgePassesFactory: (Scope, ParametersHolder) -> PurgePasses = { scope, _ ->
    PurgePasses(
        cachedPassesRepository = scope.get(),
        dispatchers = scope.get()
    )
}
