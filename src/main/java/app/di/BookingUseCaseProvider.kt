/*
 * Creates the BookingUseCase.Params holder for Koin and fills its six fields from the scope;
 * because the module registers it as a single, all consumers share one instance.
 */
package app.di

import app.profile.BookingUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BookingUseCaseProvider : (Scope, ParametersHolder) -> BookingUseCase.Params {

    override operator fun invoke(scope: Scope, parameters: ParametersHolder): BookingUseCase.Params {
        return BookingUseCase.Params(
            repository = scope.get(),
            dispatchers = scope.get(),
            error = scope.get(),
            userRepository = scope.get(),
            bookingRepository = scope.get(),
            getSelectedSubscriberClientProfile = scope.get()
        )
    }
}
