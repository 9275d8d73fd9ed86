/*
 * Creates a ConfigProvider from the single dependency that the scope resolves by the constructor's
 * parameter type.
 */
package app.di

import app.config.ConfigProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopeWrapperDefinition : Function2<Scope, ParametersHolder, ConfigProvider> {
    override fun invoke(p1: Scope, p2: ParametersHolder): ConfigProvider =
        ConfigProvider(p1.get())
}
