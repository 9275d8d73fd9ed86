/*
 * Koin factory building GetSubscriberClientProfile from four scope lookups; each get() resolves by
 * the type Kotlin infers from that constructor parameter.
 */
package app.di

import app.domain.GetSubscriberClientProfile
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CompositeBinding : Function2<Scope, ParametersHolder, GetSubscriberClientProfile> {
  override fun invoke(p1: Scope, p2: ParametersHolder): GetSubscriberClientProfile =
      GetSubscriberClientProfile(
          p1.get(),
          p1.get(),
          p1.get(),
          p1.get()
      )
}
