/*
 * Registers the deep link repository, one per container, built on the application context.
 */
package di

import app.deeplink.DeepLinkRepository
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Definitions of the geofence check-in and push message parts (receivers and services look them
 * up through ServiceLocator / KoinJavaComponent).
 */
val geofenceModule = module {
    single { DeepLinkRepository(androidContext()) }
}
