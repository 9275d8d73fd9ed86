/*
 * Koin factory creating a SyncWrapper around a single dependency resolved from the scope by
 * parameter type.
 */
package app.di

import app.domain.SyncWrapper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SourceWrapperBinding : Function2<Scope, ParametersHolder, SyncWrapper> {
  override fun invoke(p1: Scope, p2: ParametersHolder) = SyncWrapper(p1.get())
}
