package app.di

import app.domain.LogoutUser
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Wires LogoutUser with thirteen collaborators spanning identity, tokens, credentials, payments,
 * tracking and reporting. Only sharedPreferences uses a qualifier; the rest resolve by type.
 */
internal object AuthRepositoryProvider : (Scope, ParametersHolder) -> LogoutUser {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): LogoutUser {
        return LogoutUser(
            connectUserRepository = scope.get(),
            userIdentityRepository = scope.get(),
            engageGeoFence = scope.get(),
            connectivityMonitor = scope.get(),
            sharedPreferences = scope.get(qualifier = sharedPreferences()),
            purgeLocalPaymentMethods = scope.get(),
            authTokenRepository = scope.get(),
            purchaseHistoryDao = scope.get(),
            trackingClient = scope.get(),
            credentialsManager = scope.get(),
            dispatchers = scope.get(),
            userLogoutReporting = scope.get(),
            sessionManager = scope.get()
        )
    }
}
