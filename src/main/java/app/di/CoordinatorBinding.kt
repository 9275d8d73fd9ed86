/*
 * Koin factory for GetSelectedSubscriberClientProfile, taking three constructor arguments from the
 * scope; a missing definition makes Koin throw.
 */
package app.di

import app.domain.GetSelectedSubscriberClientProfile
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CoordinatorBinding : Function2<Scope, ParametersHolder, GetSelectedSubscriberClientProfile> {
  override fun invoke(p1: Scope, p2: ParametersHolder) = GetSelectedSubscriberClientProfile(
      p1.get(), p1.get(), p1.get()
  )
}
