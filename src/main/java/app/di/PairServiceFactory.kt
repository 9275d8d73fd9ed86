/*
 * Builds GetVisitsCount from a request builder and a visits repository, both resolved from the
 * scope by their parameter types.
 */
package app.di

import app.domain.GetVisitsCount
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val GetVisitsCountFactory: (Scope, ParametersHolder) -> GetVisitsCount = { scope, _ ->
    GetVisitsCount(
        getVisitsCountRequestBuilder = scope.get(),
        visitsRepository = scope.get()
    )
}
