/*
 * Wraps the GetSelectedSubscriberClientProfile use case resolved from the scope in a new
 * SubscriberProfileWrapper each time this function is invoked.
 */
package app.di

import app.domain.GetSelectedSubscriberClientProfile
import domain.SubscriberProfileWrapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SubscriberProfileWrapperSingleton : Function2<Scope, ParametersHolder,
    SubscriberProfileWrapper> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): SubscriberProfileWrapper =
      SubscriberProfileWrapper(scope.get<GetSelectedSubscriberClientProfile>())
}
