/*
 * Registers the site repositories as singles, each created on first request and shared afterwards;
 * the type argument is the interface callers request.
 */
package di

import app.data.ListingSource
import app.di.ClientRepositoryProvider
import app.di.ContractRepositoryProvider
import app.di.DualDependencySingleton
import app.di.SettingsRepositoryProvider
import app.model.GenderOptionRepository
import app.model.SiteRepository
import app.remote.RemoteService
import app.service.LocationService
import org.koin.dsl.module

/**
 * The repositories of app.model and app.data, each bound by its app.di
 * definition object to the interface its callers ask for, on the REST/SOAP clients of the module
 * list.
 */
val siteRepositoriesModule = module {
    // app.remote.RemoteService, a different key from videoModule's service.RemoteService.
    single { RemoteService(get()) }
    single<SiteRepository>(definition = SettingsRepositoryProvider)
    single { LocationService(get()) }
    single<GenderOptionRepository>(definition = ContractRepositoryProvider)
    single<ListingSource>(definition = DualDependencySingleton)
    // With no type argument, Koin keys this single by the type ClientRepositoryProvider's lambda
    // returns.
    single(definition = ClientRepositoryProvider)
}
