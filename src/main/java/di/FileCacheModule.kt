/*
 * Registers a new FileCache for each request, built on the shared ApiFactory.
 */
package di

import app.usecase.FileCache
import org.koin.dsl.module
import owner.ApiFactory

/**
 * The owner's global settings as they update (FileCache, read by the video tab's studio selection).
 */
internal val fileCacheModule = module {
    factory { FileCache(get(), get<ApiFactory>()) }
}
