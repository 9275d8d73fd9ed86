/*
 * Registers the class repository with its services, plus the appointment detail view model and the
 * use cases it takes.
 */
package di

import app.calendar.CalendarService
import app.data.ClassRepository
import app.di.ContentResolverDefinition
import app.service.ClassService
import appointmentdetail.AppointmentDetailViewModel
import booking.BookAppointment
import booking.GetSelectedRelatedIdentityUserId
import core.data.ClassRepositoryImpl
import dataservice.MbDataService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import staff.GetStaff

/**
 * The class repository (class details from the SOAP class service, classes in the device
 * calendar) with its services; the appointment detail view model (its SavedStateHandle, the
 * screen's arguments, is given as a parameter) with the SOAP appointment calls.
 */
val appointmentDetailModule = module {
    single<CalendarService>(definition = ContentResolverDefinition)
    single { ClassService() }
    // Three arguments resolved by type. It is bound as the app.data interface, which is separate
    // from the app.model ClassRepository in homeCardsModule.
    single<ClassRepository> { ClassRepositoryImpl(get(), get(), get()) }

    // One MbDataService per container, so every caller shares its single Client.
    single { MbDataService() }
    factory { GetStaff(get()) }
    factory { BookAppointment() }
    factory { GetSelectedRelatedIdentityUserId(get()) }
    // params.get() takes the first parameter the caller passes, so requesting the view model
    // without it fails. The other seven arguments come from definitions.
    viewModel { params ->
        AppointmentDetailViewModel(params.get(), get(), get(), get(), get(), get(), get(), get())
    }
}
