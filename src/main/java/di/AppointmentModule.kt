package di

import api.ApiClient
import app.di.CancelAppointmentSingleton
import app.domain.CancelAppointment
import app.model.AppointmentEligibility
import app.remote.AppointmentServiceImpl
import app.services.ErrorHandler
import org.koin.dsl.module

/**
 * Appointments: the server's appointment service (over the Volley queue, on the server URL
 * setting) behind AppointmentEligibility, and the cancel use case.
 */
val appointmentModule = module {
    single { ErrorHandler(get(), get<ApiClient.Config>().baseUrl) }
    single<AppointmentEligibility> { AppointmentServiceImpl(get()) }
    single<CancelAppointment>(definition = CancelAppointmentSingleton)
}
