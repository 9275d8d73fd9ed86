/*
 * Registers the home, booking and More screens' view models; each constructor argument is resolved
 * by type when the owning screen first asks for its view model.
 */
package di

import booking.BookingViewModel
import menu.ReferralValidator
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import session.ServiceV2

/**
 * View models of the screens: home and the family-member selection they share; the More tab.
 */
internal val screensModule = module {
    // The home cards of the chosen gym for the selected user (homeCardsModule's GymRepository)
    // and the card actions' use cases.
    viewModel { ServiceV2(get(), get(), get(), get(), get(), get(), get(), get()) }
    viewModel { BookingViewModel(get(), get(), get()) }
    viewModel { ReferralValidator(get(), get(), get(), get()) }
}
