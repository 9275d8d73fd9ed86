/*
 * Provides one shared BookingInteractor, built from a single injected dependency.
 */
package app.di

import book.interactor.BookingInteractor
import org.koin.dsl.module

val networkModule = module {
    single { BookingInteractor(get()) }
}
