/*
 * Creates GetLiabilityWaiver from the scope's ConfigFetcher and SiteRepository, passed
 * positionally in that order to its constructor.
 */
package app.di

import config.ConfigFetcher
import app.model.SiteRepository
import app.domain.GetLiabilityWaiver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SingleWithTwoDependencies : Function2<Scope, ParametersHolder, GetLiabilityWaiver> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): GetLiabilityWaiver =
      GetLiabilityWaiver(scope.get<ConfigFetcher>(), scope.get<SiteRepository>())
}
