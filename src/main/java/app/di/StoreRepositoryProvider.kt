/*
 * Binds PassRepository to UserPassesRepositoryImpl, which receives a remote service and a cache
 * service resolved from the Koin scope by their parameter types.
 */
package app.di

import app.data.PassRepository
import core.data.UserPassesRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StoreRepositoryProvider : (Scope, ParametersHolder) -> PassRepository {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): PassRepository {
        return UserPassesRepositoryImpl(
            remoteService = scope.get(),
            cacheService = scope.get()
        )
    }
}
