/*
 * Provides one shared AnalyticsTracker, built from three dependencies resolved by type.
 */
package app.di

import app.domain.AnalyticsTracker
import org.koin.dsl.module

val authModule = module {
    single { AnalyticsTracker(get(), get(), get()) }
}
