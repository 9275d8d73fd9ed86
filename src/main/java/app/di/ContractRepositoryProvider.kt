/*
 * Supplies GenderOptionRepository by creating LocationRemoteDataSource over a location service
 * from the scope; lookups must use the interface type it is returned as.
 */
package app.di

import app.model.GenderOptionRepository
import app.remote.LocationRemoteDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContractRepositoryProvider : (Scope, ParametersHolder) -> GenderOptionRepository {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): GenderOptionRepository {
        return LocationRemoteDataSource(locationService = scope.get())
    }
}
