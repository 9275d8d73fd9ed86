/*
 * Builds SettingsRepository around a payment method repository resolved from the scope and ignores
 * the parameters.
 */
package app.di

import app.domain.SettingsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SettingsRepositoryFactory: (Scope, ParametersHolder) -> SettingsRepository = { scope, _ ->
    SettingsRepository(
        paymentMethodRepository = scope.get()
    )
}
