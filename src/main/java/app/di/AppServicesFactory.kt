/*
 * Builds a ProfileRepository from four dependencies, each resolved from the Koin scope by its
 * parameter type, and ignores the ParametersHolder.
 */
package app.di

import app.domain.ProfileRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ProfileRepositoryFactory: (Scope, ParametersHolder) -> ProfileRepository =
    { scope, _ ->
        ProfileRepository(
            clientProfile = scope.get(),
            userPreferences = scope.get(),
            apiClient = scope.get(),
            analyticsTracker = scope.get()
        )
    }
