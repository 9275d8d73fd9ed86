/*
 * Returns the EngageGeoFence from getInstance, passing it the context that appContext obtains from
 * the same scope.
 */
package app.di

import app.geofence.EngageGeoFence
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vm.appContext

internal val EngageGeoFenceFactory: (Scope, ParametersHolder) -> EngageGeoFence = { scope, _ ->
    EngageGeoFence.getInstance(appContext(scope))
}
