/*
 * Binds the appointment error handler, the eligibility service and the cancel use case, one of
 * each per container.
 */
package di

import app.di.CancelAppointmentSingleton
import app.di.ErrorHandlerFactory
import app.domain.CancelAppointment
import app.model.AppointmentEligibility
import app.remote.AppointmentServiceImpl
import app.services.ErrorHandler
import org.koin.dsl.module

/**
 * Appointments: the server's appointment service (over the Volley queue) behind
 * AppointmentEligibility, and the cancel use case.
 */
val appointmentModule = module {
    single<ErrorHandler>(definition = ErrorHandlerFactory)
    // Resolvable only as AppointmentEligibility, the declared type, not as AppointmentServiceImpl.
    single<AppointmentEligibility> { AppointmentServiceImpl(get()) }
    single<CancelAppointment>(definition = CancelAppointmentSingleton)
}
