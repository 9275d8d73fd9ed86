/*
 * Builds GetVisitsCountState from a file cache and a visits-count dependency, both resolved from
 * the scope by parameter type.
 */
package app.di

import app.domain.GetVisitsCountState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val GetVisitsCountStateFactory: (Scope, ParametersHolder) -> GetVisitsCountState =
    { scope, _ ->
        GetVisitsCountState(
            fileCache = scope.get(),
            getVisitsCount = scope.get()
        )
    }
