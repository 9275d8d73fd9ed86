/*
 * Binds GlobalSettingsRepository to LocationRepositoryImpl. Each of its eight constructor
 * arguments is resolved from the scope by the parameter's declared type, so every one of them
 * needs a matching binding.
 */
package app.di

import app.data.GlobalSettingsRepository
import core.data.LocationRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelDefinition : Function2<Scope, ParametersHolder, GlobalSettingsRepository> {
    override fun invoke(p1: Scope, p2: ParametersHolder): GlobalSettingsRepository =
        LocationRepositoryImpl(
            p1.get(),
            p1.get(),
            p1.get(),
            p1.get(),
            p1.get(),
            p1.get(),
            p1.get(),
            p1.get()
        )
}
