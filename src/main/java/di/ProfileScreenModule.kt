/*
 * Wires the profile screen's graph. The location service and client ranks API are singles, built
 * once on first request, while the use cases, stores and profile view model get new instances on
 * each injection. Definition objects from app.di are keyed by the explicit type argument, which is
 * what the view model and its use cases must request.
 */
package di

import app.di.CompositeBinding
import app.di.CoordinatorBinding
import app.di.ViewModelWithFiveDependencies
import app.di.RequestNewVerificationLinkFactory
import app.domain.RequestNewVerificationLink
import app.location.FileStore
import app.di.GetVisitsCountStateFactory
import app.domain.GetClientRanks
import app.domain.GetSelectedSubscriberClientProfile
import app.domain.GetSubscriberClientProfile
import app.domain.GetVisitsCountState
import app.domain.LocationRepository
import app.domain.ReminderService
import app.remote.ClientRanksApi
import app.time.ClockSource
import com.weldaza.fma.core.data.cache.BmaDatabase
import feature.profile.SubscriberClientProfileViewModel
import location.MbLocationService
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The profile screen: the subscriber client profile read through
 * SubscriberClientProfileRepositoryImpl (app.di.analyticsModule, beside it in createModules), the use cases that build on it and
 * the profile view model; each app.di definition object registered by the type it builds.
 */
val profileScreenModule: Module = module {
    single { MbLocationService(get()) }
    // Asks the graph for BmaDatabase on every build and passes its member DAO, rather than
    // registering the DAO as its own key.
    factory { ClockSource(get<BmaDatabase>().getMemberDao(), get()) }
    factory { ReminderService(get()) }
    factory<GetSubscriberClientProfile>(definition = CompositeBinding)
    factory<GetSelectedSubscriberClientProfile>(definition = CoordinatorBinding)
    factory<GetVisitsCountState>(definition = GetVisitsCountStateFactory)
    single { get<Retrofit>(named("rest")).create(ClientRanksApi::class.java) }
    factory { GetClientRanks(get()) }
    // The explicit type argument makes SubscriberClientProfileViewModel the key the screen
    // requests.
    viewModel<SubscriberClientProfileViewModel>(definition = ViewModelWithFiveDependencies)
    factory { FileStore(get(), get(), get()) }
    // Fully qualified, as HelperBinding is not imported.
    factory<LocationRepository>(definition = app.di.HelperBinding)
    factory<RequestNewVerificationLink>(definition = RequestNewVerificationLinkFactory)
}
