/*
 * Registers the class detail use cases as factories and assembles the class detail view model from
 * them.
 */
package di

import account.CancelClass
import account.CancelWaitlist
import account.GetIdentityUserFirstName
import appointmentdetail.ClassDetailViewModel
import clientinfo.GetLocationMode
import interactor.AddClassesToCalendar
import interactor.AddClientToClass
import interactor.AddClientToWaitlist
import interactor.GetClassDetails
import interactor.GetClassDetailsState
import interactor.GetClassSettings
import interactor.GetUserCalendars
import livestream.BuildUriWithNonce
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import relateduser.HasRelatedUsers
import spotusecase.ConfirmReservation
import spotusecase.GetReservation
import spotusecase.IsSyreNixClass

/**
 * The class detail screen's use cases: the class over SOAP GetClasses (the class service of
 * appointmentDetailModule), booking and waitlisting over SOAP AddClientsToClasses, cancelling through the
 * visits service (SignInClient of classModule), leaving a waitlist (app.model.ClassRepository),
 * pick-a-spot on BookingApi, the device calendar on app.data.ClassRepository, and the gym's
 * settings; and the class detail view model on them.
 */
val classDetailModule = module {
    // Factories give each view model its own use-case instances. Each get() inside resolves its
    // repository or service by type.
    factory { GetClassDetails(get()) }
    factory { GetClassDetailsState(get()) }
    factory { GetClassSettings(get()) }
    factory { GetLocationMode(get()) }
    factory { GetUserCalendars(get()) }
    factory { AddClassesToCalendar(get()) }
    factory { AddClientToClass() }
    factory { AddClientToWaitlist() }
    factory { CancelClass(get()) }
    factory { CancelWaitlist(get()) }
    factory { GetIdentityUserFirstName(get(), get()) }
    factory { HasRelatedUsers(get()) }
    factory { BuildUriWithNonce() }
    factory { IsSyreNixClass(get()) }
    // Reading and confirming a reservation are separate factories, each resolving its own
    // dependency by type.
    factory { GetReservation(get()) }
    factory { ConfirmReservation(get()) }
    viewModel {
        // The twenty-two get() calls fill the constructor in parameter order by type. A parameter
        // added to the constructor needs a matching get() here.
        ClassDetailViewModel(
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
        )
    }
}
