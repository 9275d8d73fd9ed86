/*
 * Registers the wallet card use cases as factories and the add-card screen's view model.
 */
package di

import app.domain.GetSelectedSubscriberClientCheckInId
import domain.DeletePaymentMethod
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import paymentcard.AddPaymentCardViewModel

/** The wallet's card actions: removing a card, and the add-card screen's view model. */
val walletCardModule: Module = module {
    // Resolves, by constructor type, a PaymentRepository, a PaymentMethodDao and the ConfigFetcher
    // that profileModule registers.
    factory { DeletePaymentMethod(get(), get(), get()) }
    factory { GetSelectedSubscriberClientCheckInId(get(), get()) }
    viewModel { AddPaymentCardViewModel(get(), get(), get(), get(), get(), get(), get(), get()) }
}
