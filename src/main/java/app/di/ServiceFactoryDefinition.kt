/*
 * Builds PassesApi via providePassesApi, which gets two scope-resolved dependencies with the
 * Android Application registered with Koin passed between them.
 */
package app.di

import app.location.PassesApi
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ServiceFactoryDefinition : Function2<Scope, ParametersHolder, PassesApi> {
    override fun invoke(p1: Scope, p2: ParametersHolder): PassesApi =
        providePassesApi(p1.get(), p1.androidApplication(), p1.get())
}
