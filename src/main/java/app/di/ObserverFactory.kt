/*
 * Binds one SubscriberClientProfileRepositoryImpl as SubscriberProfileRepository, and resolves
 * each of its three arguments from its parameter type.
 */
package app.di

import app.data.SubscriberProfileRepository
import core.data.SubscriberClientProfileRepositoryImpl
import org.koin.dsl.module

val analyticsModule = module {
    single<SubscriberProfileRepository> { SubscriberClientProfileRepositoryImpl(get(), get(), get()) }
}
