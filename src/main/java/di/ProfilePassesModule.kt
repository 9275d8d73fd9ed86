/*
 * Wires the passes tab: the pass repository as one shared instance, the use cases and view model
 * helper as fresh factories, and the payments API created once from the Retrofit named "rest".
 */
package di

import app.data.PassRepository
import app.di.ProfileViewModelHelperFactory
import app.di.StoreRepositoryProvider
import app.di.ViewModelWithFourDependencies
import app.domain.ClassRepository
import app.domain.GetInactivePasses
import app.domain.ProfileViewModelHelper
import app.remote.PaymentsApi
import identity.SyncClient
import org.koin.core.qualifier.named
import retrofit2.Retrofit
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The profile's passes and wallet tabs: their repositories, use cases and view models,
 * each definition object of app.di registered by the type it builds.
 */
val profilePassesModule: Module = module {
    single<PassRepository>(definition = StoreRepositoryProvider)
    factory { ClassRepository(get()) }
    factory { SyncClient(get()) }
    factory { GetInactivePasses(get(), get(), get()) }
    factory<ProfileViewModelHelper>(definition = ProfileViewModelHelperFactory)
    // With no type argument, Koin keys the view model by the type ViewModelWithFourDependencies
    // returns; it lives as long as its owner.
    viewModel(definition = ViewModelWithFourDependencies)
    single { get<Retrofit>(named("rest")).create(PaymentsApi::class.java) }
}
