/*
 * Exposes UserSitesRepositoryImpl as a LocationListSource, built from a remote user service and a
 * cached site service from the scope; Koin binds it only under the interface type.
 */
package app.di

import app.data.LocationListSource
import core.data.UserSitesRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CartRepositoryProvider : (Scope, ParametersHolder) -> LocationListSource {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): LocationListSource {
        return UserSitesRepositoryImpl(
            remoteUserService = scope.get(),
            cachedUserSiteService = scope.get()
        )
    }
}
