/*
 * Supplies UserSiteRepositoryImpl as the UserSiteRepository and resolves its remote user service
 * from the scope by parameter type.
 */
package app.di

import app.model.UserSiteRepository
import app.remote.UserSiteRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val UserSiteRepositoryFactory: (Scope, ParametersHolder) -> UserSiteRepository =
    { scope, _ ->
        UserSiteRepositoryImpl(remoteUserService = scope.get())
    }
