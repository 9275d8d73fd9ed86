/*
 * Builds a DualDependencyImpl from the scope's GenderOptionRepository and GenderOptionsDao; the
 * declared result type is ListingSource, so callers see only that interface.
 */
package app.di

import app.dao.GenderOptionsDao
import app.data.ListingSource
import app.model.GenderOptionRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import core.data.DualDependencyImpl

internal object DualDependencySingleton : Function2<Scope, ParametersHolder, ListingSource> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): ListingSource =
      DualDependencyImpl(scope.get<GenderOptionRepository>(), scope.get<GenderOptionsDao>())
}
