/*
 * Builds GetProfilePaymentMethodItems from three collaborators, the selectedGymInfoUseCase,
 * paymentMethodsUseCase and purchaseHistoryUseCase, each resolved from the Koin scope by its
 * parameter type.
 */
package app.di

import app.domain.GetProfilePaymentMethodItems
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OrderRepositoryProvider : (Scope, ParametersHolder) -> GetProfilePaymentMethodItems {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): GetProfilePaymentMethodItems {
        return GetProfilePaymentMethodItems(
            selectedGymInfoUseCase = scope.get(),
            paymentMethodsUseCase = scope.get(),
            purchaseHistoryUseCase = scope.get()
        )
    }
}
