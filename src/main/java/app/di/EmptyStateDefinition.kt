/*
 * Supplies DispatcherProvider through its no-argument constructor, and the scope and parameters
 * are not consulted at all.
 */
package app.di

import app.core.common.DispatcherProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmptyStateDefinition : Function2<Scope, ParametersHolder, DispatcherProvider> {
    override fun invoke(p1: Scope, p2: ParametersHolder): DispatcherProvider =
        DispatcherProvider()
}
