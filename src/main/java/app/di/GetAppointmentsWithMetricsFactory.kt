/*
 * Provides one shared GetAppointmentsWithMetrics, built from a single injected dependency.
 */
package app.di

import app.appointments.GetAppointmentsWithMetrics
import org.koin.dsl.module

val trainerViewModelModule = module {
    single { GetAppointmentsWithMetrics(get()) }
}
