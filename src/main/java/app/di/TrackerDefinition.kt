/*
 * Builds an ActionDispatcher, and each of its three constructor arguments is resolved from the
 * Koin scope by its parameter type.
 */
package app.di

import app.action.ActionDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TrackerDefinition : Function2<Scope, ParametersHolder, ActionDispatcher> {
    override fun invoke(p1: Scope, p2: ParametersHolder): ActionDispatcher =
        ActionDispatcher(p1.get(), p1.get(), p1.get())
}
