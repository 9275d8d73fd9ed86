/*
 * Provides one shared GetSubscriberCreditCard, built from two dependencies resolved by type.
 */
package app.di

import app.domain.GetSubscriberCreditCard
import org.koin.dsl.module

val appModule = module {
    single { GetSubscriberCreditCard(get(), get()) }
}
