/*
 * Builds a RemoteStore from the scope's ClassRepository and GymRepository, the same pair that
 * LocalStoreSingleton passes to LocalStore, in the same order.
 */
package app.di

import app.data.GymRepository
import app.domain.RemoteStore
import app.model.ClassRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RemoteStoreSingleton : Function2<Scope, ParametersHolder, RemoteStore> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): RemoteStore {
    return RemoteStore(scope.get<ClassRepository>(), scope.get<GymRepository>())
  }
}
