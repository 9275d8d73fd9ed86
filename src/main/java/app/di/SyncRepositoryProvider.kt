/*
 * Assembles UserPreferences from geo, booking and preferences repositories pulled out of the Koin
 * scope; the parameters passed into invoke are not read.
 */
package app.di

import app.domain.UserPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SyncRepositoryProvider : (Scope, ParametersHolder) -> UserPreferences {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): UserPreferences {
        return UserPreferences(
            geoRepository = scope.get(),
            bookingRepository = scope.get(),
            preferencesRepository = scope.get()
        )
    }
}
