/*
 * Wires the wallet tab: its view model, the order repository as one shared instance, and the
 * settings, config and purchase-history helpers as new instances per injection.
 */
package di

import app.di.OrderRepositoryProvider
import app.di.ProfileWalletViewModelDefinition
import app.di.SettingsRepositoryFactory
import app.domain.GetPurchaseHistory
import client.GetSubscriberClientHasRequiredInfo
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The profile's wallet tab: its view model and the use cases behind its list, each
 * definition object of app.di registered by the type it builds.
 */
val profileWalletModule: Module = module {
    viewModel(definition = ProfileWalletViewModelDefinition)
    // A single, as app.di.cacheModule registers it.
    single(definition = OrderRepositoryProvider)
    factory(definition = SettingsRepositoryFactory)
    // app.gym.ConfigRepository, fully qualified, is a different key from the
    // app.config.ConfigRepository that profileModule registers.
    factory { app.gym.ConfigRepository(get(), get(), get()) }
    factory { GetPurchaseHistory(get(), get(), get()) }
    // androidContext() throws unless Koin was started with an Android context.
    factory { GetSubscriberClientHasRequiredInfo(androidContext(), get(), get(), get(), get()) }
}
