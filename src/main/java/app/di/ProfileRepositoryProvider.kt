/*
 * Builds CacheSource from four dependencies drawn from the Koin scope; its two repository
 * parameters are resolved by their declared types only, and their names play no part in the
 * lookup.
 */
package app.di

import app.domain.CacheSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProfileRepositoryProvider : (Scope, ParametersHolder) -> CacheSource {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): CacheSource {
        return CacheSource(
            repository = scope.get(),
            repositorySubscriberClientRepository = scope.get(),
            configFetcher = scope.get(),
            clientProfileUseCase = scope.get()
        )
    }
}
