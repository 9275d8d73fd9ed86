/*
 * Constructs a DependencyWrapper around the WrappedDependency that the Koin scope resolves,
 * creating a new wrapper on every call.
 */
package app.di

import deps.DependencyWrapper
import deps.WrappedDependency
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DependencyWrapperSingleton : Function2<Scope, ParametersHolder, DependencyWrapper> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): DependencyWrapper =
      DependencyWrapper(scope.get<WrappedDependency>())
}
