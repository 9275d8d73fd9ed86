/*
 * Koin factory assembling GetProfileScheduleVisits from six scope lookups; each get() infers its
 * type from the matching constructor parameter.
 */
package app.di

import app.domain.GetProfileScheduleVisits
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PresenterBinding : Function2<Scope, ParametersHolder, GetProfileScheduleVisits> {
  override fun invoke(p1: Scope, p2: ParametersHolder) = GetProfileScheduleVisits(
      p1.get(), p1.get(), p1.get(), p1.get(), p1.get(), p1.get()
  )
}
