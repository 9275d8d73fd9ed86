/*
 * Wires the schedule tab: use cases and helpers are factories, rebuilt on each injection, while
 * the appointments API is one Retrofit proxy kept for the app's life.
 */
package di

import app.appointments.AppointmentsWithMetricsApi
import app.di.AdapterDefinition
import app.di.PresenterBinding
import app.di.ServiceBinding
import app.di.ViewModelWithSixDependencies
import app.domain.BookingCoordinator
import app.domain.CancelVisitUseCase
import app.domain.GetProfileScheduleVisits
import app.links.ActionHandler
import java.security.SecureRandom
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The profile's schedule tab: its view model and use cases, each definition object of
 * app.di that builds one registered by the type it builds; GetAppointmentsWithMetrics is
 * app.di.trainerViewModelModule's, ContractRepository app.di.useCaseModule's.
 */
val profileScheduleModule: Module = module {
    factory<GetProfileScheduleVisits>(definition = PresenterBinding)
    factory<CancelVisitUseCase>(definition = ServiceBinding)
    factory<ActionHandler>(definition = AdapterDefinition)
    // Each injection gets its own SecureRandom instance.
    factory { SecureRandom() }
    factory { BookingCoordinator(get()) }
    // Needs a Retrofit registered under the name "rest"; Koin throws on first resolution if there
    // is none, not when the module loads.
    single { get<Retrofit>(named("rest")).create(AppointmentsWithMetricsApi::class.java) }
    viewModel(definition = ViewModelWithSixDependencies)
}
