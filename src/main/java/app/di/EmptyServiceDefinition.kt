/*
 * Binds FeatureFlagSource to a BillingInfoRequiredRepositoryImpl built with no arguments, so
 * nothing is resolved from the scope for it.
 */
package app.di

import app.data.FeatureFlagSource
import core.data.BillingInfoRequiredRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmptyServiceDefinition : Function2<Scope, ParametersHolder, FeatureFlagSource> {
    override fun invoke(p1: Scope, p2: ParametersHolder): FeatureFlagSource =
        BillingInfoRequiredRepositoryImpl()
}
