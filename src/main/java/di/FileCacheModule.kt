package di

import app.usecase.FileCache
import org.koin.dsl.module
import owner.ApiFactory

/**
 * The left-out first-commit files brought in last: the owner's global settings as they update
 * (read by the video tab's studio selection).
 */
internal val fileCacheModule = module {
    factory { FileCache(get(), get<ApiFactory>()) }
}
