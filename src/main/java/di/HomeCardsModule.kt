/*
 * Registers the gym repository and the site class repository, one of each per container.
 */
package di

import android.content.Context
import app.data.GymRepository
import app.model.ClassRepository
import core.data.GymRepositoryImpl
import core.data.SiteClassRepositoryImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Home cards and the class actions they offer: the home modules repository (VisitApi and
 * HomeModuleCache) and the site class repository (waitlist, visit cancel, class look-ups).
 */
val homeCardsModule = module {
    single<GymRepository> { GymRepositoryImpl(get(), get()) }
    single<ClassRepository> {
        // Hidden classes are kept in their own private preferences file, apart from the main one.
        SiteClassRepositoryImpl(get(), get(), get(), androidContext().getSharedPreferences("hidden_classes", Context.MODE_PRIVATE))
    }
}
