/*
 * Koin factory creating a SyncManager whose single constructor argument is resolved from the
 * scope.
 */
package app.di

import app.domain.SyncManager
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object WrapperBinding : Function2<Scope, ParametersHolder, SyncManager> {
  override fun invoke(p1: Scope, p2: ParametersHolder) = SyncManager(p1.get())
}
