/*
 * Creates a ProfileService from a repository and a user info getter, each taken from the scope by
 * type.
 */
package app.di

import app.domain.ProfileService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ProfileServiceFactory: (Scope, ParametersHolder) -> ProfileService = { scope, _ ->
    ProfileService(
        repository = scope.get(),
        getUserInfo = scope.get()
    )
}
