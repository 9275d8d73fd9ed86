/*
 * Koin factory that builds ProfileRepositoryImpl from two scope lookups and returns it typed as
 * ProfileRepository, hiding the concrete class.
 */
package app.di

import app.repository.ProfileRepository
import app.repository.ProfileRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RepositoryBinding : Function2<Scope, ParametersHolder, ProfileRepository> {
  override fun invoke(p1: Scope, p2: ParametersHolder): ProfileRepository =
      ProfileRepositoryImpl(p1.get(), p1.get())
}
