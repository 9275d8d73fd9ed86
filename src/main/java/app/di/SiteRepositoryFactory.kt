/*
 * Binds one SiteRepositoryImpl, built from two injected dependencies, as SiteRepository.
 */
package app.di

import app.data.SiteRepository
import core.data.SiteRepositoryImpl
import org.koin.dsl.module

val siteModule = module {
    single<SiteRepository> {
        SiteRepositoryImpl(get(), get())
    }
}
