/*
 * Supplies ConnectUserRepositoryImpl as the ConnectUserRepository and resolves all five
 * constructor dependencies from the scope by their parameter types. Because the ParametersHolder
 * is ignored, callers cannot pass in any of these dependencies.
 */
package app.di

import app.data.ConnectUserRepository
import core.data.ConnectUserRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ConnectUserRepositoryFactory: (Scope, ParametersHolder) -> ConnectUserRepository =
    { scope, _ ->
        ConnectUserRepositoryImpl(
            userSiteRepository = scope.get(),
            profileApi = scope.get(),
            dao = scope.get(),
            api = scope.get(),
            coalescenceOwner = scope.get()
        )
    }
