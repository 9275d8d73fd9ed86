/*
 * Builds a new ApiSource on each invocation around the SubscriberProfileRepository resolved from
 * the scope; Koin throws if that repository has no definition.
 */
package app.di

import app.data.SubscriberProfileRepository
import app.domain.ApiSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ApiSourceSingleton : Function2<Scope, ParametersHolder, ApiSource> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): ApiSource =
      ApiSource(scope.get<SubscriberProfileRepository>())
}
