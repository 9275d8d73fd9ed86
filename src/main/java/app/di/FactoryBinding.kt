/*
 * Koin factory building BookingPresenter around one dependency that the scope resolves from its
 * constructor type.
 */
package app.di

import app.syrenix.spots.BookingPresenter
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FactoryBinding : Function2<Scope, ParametersHolder, BookingPresenter> {
  override fun invoke(p1: Scope, p2: ParametersHolder) = BookingPresenter(p1.get())
}
