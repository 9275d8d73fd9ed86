/*
 * Wraps the ConfigFetcher resolved from the scope in a fresh ConfigWrapper each time this function
 * is invoked.
 */
package app.di

import config.ConfigFetcher
import domain.ConfigWrapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ConfigWrapperSingleton : Function2<Scope, ParametersHolder, ConfigWrapper> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): ConfigWrapper =
      ConfigWrapper(scope.get<ConfigFetcher>())
}
