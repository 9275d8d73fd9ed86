/*
 * Provides one shared PurgePaymentMethods and fills its three constructor arguments from the
 * graph.
 */
package app.di

import app.domain.PurgePaymentMethods
import org.koin.dsl.module

val usecaseModule = module {
    single { PurgePaymentMethods(get(), get(), get()) }
}
