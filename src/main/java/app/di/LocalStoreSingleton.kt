/*
 * Builds a LocalStore from the scope's ClassRepository and GymRepository, passed in that order,
 * which must match the LocalStore constructor.
 */
package app.di

import app.data.GymRepository
import app.domain.LocalStore
import app.model.ClassRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LocalStoreSingleton : Function2<Scope, ParametersHolder, LocalStore> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): LocalStore =
      LocalStore(scope.get<ClassRepository>(), scope.get<GymRepository>())
}
