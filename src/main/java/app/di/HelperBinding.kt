/*
 * Koin factory creating LocationRepository from three scope lookups, each resolved by its
 * constructor parameter's type.
 */
package app.di

import app.domain.LocationRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HelperBinding : Function2<Scope, ParametersHolder, LocationRepository> {
  override fun invoke(p1: Scope, p2: ParametersHolder) = LocationRepository(p1.get(), p1.get(), p1.get())
}
