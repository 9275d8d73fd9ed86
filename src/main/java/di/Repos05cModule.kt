package di

import app.di.AdapterBinding
import app.di.ContractRepositoryProvider
import app.di.UserRepositoryProvider
import app.di.ServiceFactoryDefinition
import app.remote.AuthServiceProvider
import app.service.LocationService
import app.service.ReviewsService
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Area 05c's definitions: the Connect v3 passes API and the account summaries read through it, the
 * AppAuth service provider, a location's gender options, reviews.
 */
internal val repos05cModule = module {
    single(definition = ServiceFactoryDefinition)
    single(definition = AdapterBinding)
    single { AuthServiceProvider(androidContext()) }
    single { LocationService(get()) }
    single(definition = ContractRepositoryProvider)
    single { ReviewsService(get()) }
    single(definition = UserRepositoryProvider)
}
