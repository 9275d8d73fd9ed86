/*
 * Koin factory building EditSubscriberClientProfileViewModel from four scope lookups; every
 * invocation calls the constructor, yielding a new instance.
 */
package app.di

import feature.profile.EditSubscriberClientProfileViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ViewModelBinding : Function2<Scope, ParametersHolder, EditSubscriberClientProfileViewModel> {
  override fun invoke(p1: Scope, p2: ParametersHolder) = EditSubscriberClientProfileViewModel(
      p1.get(), p1.get(), p1.get(), p1.get()
  )
}
