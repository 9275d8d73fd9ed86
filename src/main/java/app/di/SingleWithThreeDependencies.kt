/*
 * Builds a ThreeDependencyHolder from GetSubscriberCreditCard, GetUserLoginStatus and
 * GetSelectedSubscriberClientId, each resolved from the Koin scope.
 */
package app.di

import book.interactor.ThreeDependencyHolder
import app.domain.GetSubscriberCreditCard
import app.domain.GetUserLoginStatus
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.subscriber.GetSelectedSubscriberClientId

internal object SingleWithThreeDependencies : Function2<Scope, ParametersHolder,
    ThreeDependencyHolder> {
  /**
   * The three lookups run left to right; the first missing definition makes Koin throw before the
   * holder is constructed.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): ThreeDependencyHolder =
      ThreeDependencyHolder(scope.get<GetSubscriberCreditCard>(), scope.get<GetUserLoginStatus>(),
          scope.get<GetSelectedSubscriberClientId>())
}
