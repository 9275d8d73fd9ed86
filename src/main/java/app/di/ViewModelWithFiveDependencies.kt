/*
 * Builds SubscriberClientProfileViewModel from five use cases resolved in the Koin scope: visit
 * counts, site settings, the selected client profile, client ranks and the selected business link.
 */
package app.di

import businesslink.GetSelectedUserBusinessLink
import app.settings.GetSiteSettings
import app.domain.GetClientRanks
import app.domain.GetSelectedSubscriberClientProfile
import app.domain.GetVisitsCountState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import feature.profile.SubscriberClientProfileViewModel

internal object ViewModelWithFiveDependencies : Function2<Scope, ParametersHolder,
    SubscriberClientProfileViewModel> {
  /**
   * Arguments are positional, so any reordering of the constructor's parameters needs the same
   * reordering of these lookups.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): SubscriberClientProfileViewModel =
      SubscriberClientProfileViewModel(scope.get<GetVisitsCountState>(), scope.get<GetSiteSettings>(),
          scope.get<GetSelectedSubscriberClientProfile>(), scope.get<GetClientRanks>(),
          scope.get<GetSelectedUserBusinessLink>())
}
