/*
 * Binds GeoRepository to a single WorldRegionsRepositoryImpl, built on first request.
 */
package di

import app.data.GeoRepository
import com.weldaza.fma.core.data.cache.BmaDatabase
import core.data.WorldRegionsRepositoryImpl
import org.koin.dsl.module

/**
 * The core.data repositories, each bound to the app.data interface it
 * implements, on the Room database and the server clients.
 */
val worldRegionsModule = module {
    // The class and settings DAOs are taken from the shared database rather than registered as
    // their own keys.
    single<GeoRepository> {
        WorldRegionsRepositoryImpl(get(), get<BmaDatabase>().getClassDao(), get<BmaDatabase>().getSettingsDao())
    }
}
