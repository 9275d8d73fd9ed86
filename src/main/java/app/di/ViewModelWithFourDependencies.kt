/*
 * Creates PassesViewModel from ProfileViewModelHelper, GetInactivePasses, GetGymSettings and
 * DeepLinkRepository, all resolved from the Koin scope.
 */
package app.di

import app.deeplink.DeepLinkRepository
import app.domain.GetGymSettings
import app.domain.GetInactivePasses
import app.domain.ProfileViewModelHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import feature.profile.PassesViewModel

internal object ViewModelWithFourDependencies : Function2<Scope, ParametersHolder, PassesViewModel> {
  /**
   * Lookups run left to right, and Koin throws on the first type that has no definition.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): PassesViewModel =
      PassesViewModel(scope.get<ProfileViewModelHelper>(), scope.get<GetInactivePasses>(),
          scope.get<GetGymSettings>(), scope.get<DeepLinkRepository>())
}
