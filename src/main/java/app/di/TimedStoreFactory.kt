/*
 * Supplies UserVisitsRepositoryImpl as the VisitRepository and wires in the home module and user
 * visits services resolved from the scope.
 */
package app.di

import app.data.VisitRepository
import core.data.UserVisitsRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val VisitRepositoryFactory: (Scope, ParametersHolder) -> VisitRepository = { scope, _ ->
    UserVisitsRepositoryImpl(
        homeModuleService = scope.get(),
        userVisitsService = scope.get()
    )
}
