/*
 * Koin module that registers a single Room-style database and hands out its DAOs, a content
 * repository and a tracking client as app-wide singletons. The database is created once from the
 * Android context, and each DAO binding asks Koin for that same instance. The repository and
 * tracking client are built last from those DAOs plus services that Koin resolves by type when
 * each is first requested.
 */
package app.player.di

import com.mindbodyonline.videoplayer.data.cache.VirtualWellnessDatabase
import data.dao.CategoryDao
import data.dao.DifficultyDao
import dao.ExerciseDao
import dao.ProgressDao
import data.dao.StudioCategoryDao
import data.ContentManagementRepositoryImpl
import data.TrackingClientImpl
import domain.ContentManagementRepository
import domain.TrackingClient
import domain.TrackingDataSource
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import service.CacheService
import service.RemoteService

fun createModule() =
    module {
        // Created lazily on first lookup; androidContext() only works if the Koin app was started
        // with a context.
        single {
            DatabaseFactory.createDatabase(androidContext())
        }
        single {
            // Each DAO is pulled from the shared database singleton, so all consumers see the same
            // instance.
            get<VirtualWellnessDatabase>().difficultyDao()
        }
        single {
            get<VirtualWellnessDatabase>().categoryDao()
        }
        single {
            get<VirtualWellnessDatabase>().progressDao()
        }
        single {
            get<VirtualWellnessDatabase>().exerciseDao()
        }
        single {
            get<VirtualWellnessDatabase>().studioCategoryDao()
        }
        // Bound to its interface type, so callers must ask Koin for ContentManagementRepository
        // rather than the Impl class.
        single<ContentManagementRepository> {
            ContentManagementRepositoryImpl(get<CacheService>(), get<CategoryDao>(), get<DifficultyDao>())
        }
        single<TrackingClient> {
            // The untyped get() has its type inferred from the constructor parameter in that
            // position.
            TrackingClientImpl(get<RemoteService>(), get<TrackingDataSource>(), get(), get<ProgressDao>(), get<ExerciseDao>(), get<StudioCategoryDao>())
        }
    }
