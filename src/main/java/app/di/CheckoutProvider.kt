/*
 * Builds ConfigSource from a single params dependency that is resolved out of the Koin scope by
 * its type.
 */
package app.di

import app.domain.ConfigSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckoutProvider : (Scope, ParametersHolder) -> ConfigSource {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): ConfigSource {
        return ConfigSource(params = scope.get())
    }
}
