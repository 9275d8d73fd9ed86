/*
 * Binds one SiteSettingsStore, created with no dependencies, as the app's SiteDataStore.
 */
package app.di

import app.dao.SiteDataStore
import app.dao.SiteSettingsStore
import org.koin.dsl.module

val settingsModule = module {
    single<SiteDataStore> { SiteSettingsStore() }
}
