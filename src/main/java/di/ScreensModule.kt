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
    // The home cards' source (the home modules endpoint, VisitApi.getHomeModules, with its
    // repository) is not in the build yet: until it is, home shows no cards.
    viewModel { ServiceV2(loadModules = { emptyList() }) }
    viewModel { BookingViewModel(get(), get(), get()) }
    viewModel { ReferralValidator(get(), get(), get(), get()) }
}
