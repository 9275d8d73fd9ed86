/*
 * Assembles LogoutUser for Koin from thirteen dependencies taken out of the same scope, so each of
 * them must be defined in a loaded module, or the lookup throws when LogoutUser is first
 * requested.
 */
package app.di

import app.domain.LogoutUser
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AuthRepositoryProvider : (Scope, ParametersHolder) -> LogoutUser {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): LogoutUser {
        // Only sharedPreferences is looked up by qualifier; every other argument is resolved by
        // its parameter type alone.
        return LogoutUser(
            connectUserProfileRepository = scope.get(),
            relatedUserIdentityInfoRepository = scope.get(),
            engageGeoFence = scope.get(),
            passesDao = scope.get(),
            sharedPreferences = scope.get(qualifier = sharedPreferences()),
            purgePaymentMethods = scope.get(),
            passwordAuthorizationRepository = scope.get(),
            purchaseHistoryDao = scope.get(),
            virtualWellnessRepository = scope.get(),
            credentialsManager = scope.get(),
            dispatchers = scope.get(),
            userLogoutReportingService = scope.get(),
            mbAuth = scope.get()
        )
    }
}
