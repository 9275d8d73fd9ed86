/*
 * Koin definition that builds an ActionHandler from the one dependency the scope resolves for its
 * constructor parameter type.
 */
package app.di

import app.links.ActionHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AdapterDefinition : Function2<Scope, ParametersHolder, ActionHandler> {
    override fun invoke(p1: Scope, p2: ParametersHolder): ActionHandler =
        ActionHandler(p1.get())
}
