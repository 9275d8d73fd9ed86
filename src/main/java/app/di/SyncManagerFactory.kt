/*
 * Provides one shared GetEditSubscriberClientProfileView and resolves each of its twelve
 * constructor arguments from its declared type.
 */
package app.di

import app.domain.GetEditSubscriberClientProfileView
import org.koin.dsl.module

val dataModule = module {
    single {
        GetEditSubscriberClientProfileView(get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get())
    }
}
