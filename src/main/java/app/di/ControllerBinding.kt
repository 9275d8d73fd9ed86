/*
 * Koin factory creating a BookingCoordinator from two dependencies, both resolved from the scope
 * by parameter type.
 */
package app.di

import app.domain.BookingCoordinator
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ControllerBinding : Function2<Scope, ParametersHolder, BookingCoordinator> {
  override fun invoke(p1: Scope, p2: ParametersHolder) = BookingCoordinator(p1.get(), p1.get())
}
