/*
 * Builds a ConfigRepository for Koin, and each of its two constructor arguments is resolved from
 * the scope by its declared type.
 */
package app.di

import app.config.ConfigRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ConfigRepositoryDefinition : Function2<Scope, ParametersHolder, ConfigRepository> {
    override fun invoke(p1: Scope, p2: ParametersHolder): ConfigRepository =
        ConfigRepository(p1.get(), p1.get())
}
