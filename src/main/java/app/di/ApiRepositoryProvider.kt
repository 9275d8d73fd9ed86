/*
 * Builds a GetCheckInUseCase for Koin by pulling its api and repository from the scope, each one
 * matched by its constructor parameter's type.
 */
package app.di

import app.domain.GetCheckInUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ApiRepositoryProvider : (Scope, ParametersHolder) -> GetCheckInUseCase {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): GetCheckInUseCase {
        return GetCheckInUseCase(
            api = scope.get(),
            repository = scope.get()
        )
    }
}
