/*
 * Creates GetUniqueAppSiteIds with its getWapLocations dependency resolved from the scope by
 * parameter type.
 */
package app.di

import app.domain.GetUniqueAppSiteIds
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val GetUniqueAppSiteIdsFactory: (Scope, ParametersHolder) -> GetUniqueAppSiteIds =
    { scope, _ ->
        GetUniqueAppSiteIds(getWapLocations = scope.get())
    }
