/*
 * Koin factory constructing GetPreviousVisits with two dependencies pulled from the scope in
 * parameter order.
 */
package app.di

import app.domain.GetPreviousVisits
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DispatcherBinding : Function2<Scope, ParametersHolder, GetPreviousVisits> {
  override fun invoke(p1: Scope, p2: ParametersHolder) = GetPreviousVisits(p1.get(), p1.get())
}
