/*
 * Registers account API clients, providers and use cases, each resolved by type from other
 * modules.
 */
package di

import account.CreateAccount
import app.di.AdapterBinding
import app.di.UserRepositoryProvider
import app.di.ServiceFactoryDefinition
import app.remote.AuthServiceProvider
import app.remote.UserApi
import app.service.ReviewsService
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * The Connect v3 passes API and the account summaries read through it, the
 * AppAuth service provider, reviews, the user service's sign-up and the account creation through it.
 */
internal val accountServicesModule = module {
    single(definition = ServiceFactoryDefinition)
    single(definition = AdapterBinding)
    // One provider per container, built on the application context.
    single { AuthServiceProvider(androidContext(), appAuthConfiguration) }
    single { ReviewsService(get()) }
    single(definition = UserRepositoryProvider)
    // One UserApi, created from the Retrofit registered under the "rest" name.
    single { get<Retrofit>(named("rest")).create(UserApi::class.java) }
    // A new CreateAccount for each request, with its three arguments resolved by type.
    factory { CreateAccount(get(), get(), get()) }
}
