/*
 * Koin factory constructing GetUpcomingVisits with three dependencies resolved from the scope in
 * constructor order.
 */
package app.di

import app.domain.GetUpcomingVisits
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ProviderBinding : Function2<Scope, ParametersHolder, GetUpcomingVisits> {
  override fun invoke(p1: Scope, p2: ParametersHolder) = GetUpcomingVisits(
      p1.get(), p1.get(), p1.get()
  )
}
