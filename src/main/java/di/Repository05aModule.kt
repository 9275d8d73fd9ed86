package di

import app.data.ListingSource
import app.di.ClientRepositoryProvider
import app.di.DualDependencySingleton
import app.di.SettingsRepositoryProvider
import app.model.SiteRepository
import app.remote.RemoteService
import org.koin.dsl.module

/**
 * The repositories of app.model and app.data that area 05a brings in, each bound by its app.di
 * definition object to the interface its callers ask for, on the REST/SOAP clients of the module
 * list (the gender options' LocationService and GenderOptionRepository are di.repos05cModule's).
 */
val repository05aModule = module {
    single { RemoteService(get()) }
    single<SiteRepository>(definition = SettingsRepositoryProvider)
    single<ListingSource>(definition = DualDependencySingleton)
    single(definition = ClientRepositoryProvider)
}
