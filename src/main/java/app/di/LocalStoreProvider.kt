/*
 * Creates GeoAnalytics around a repository that is resolved from the Koin scope by the type its
 * constructor declares.
 */
package app.di

import app.analytics.GeoAnalytics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LocalStoreProvider : (Scope, ParametersHolder) -> GeoAnalytics {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): GeoAnalytics {
        return GeoAnalytics(repository = scope.get())
    }
}
