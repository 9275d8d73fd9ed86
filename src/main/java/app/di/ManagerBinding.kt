/*
 * Koin factory for ProfileManager whose three constructor arguments are resolved from the scope
 * when it is invoked.
 */
package app.di

import app.domain.ProfileManager
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ManagerBinding : Function2<Scope, ParametersHolder, ProfileManager> {
  override fun invoke(p1: Scope, p2: ParametersHolder) = ProfileManager(
      p1.get(), p1.get(), p1.get()
  )
}
