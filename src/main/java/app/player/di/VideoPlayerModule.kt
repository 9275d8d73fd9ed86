/*
 * Builds a Koin module that wires one ExoPlayer player and its caching and download stack from
 * singletons. Fixed settings, such as cache size, directory name and fragment size, are registered
 * under string qualifiers. The factory lambdas that need them then read them back with get. One
 * MappingTrackSelector singleton is also bound as TrackSelector, so the player and the event
 * logger share it. The cache itself is built from the directory File, the evictor and the database
 * provider, and the sink and cache data-source factories then read that same cache.
 */
package app.player.di

import com.google.android.exoplayer2.analytics.AnalyticsListener
import android.os.Looper
import androidx.annotation.StringRes
import com.google.android.exoplayer2.upstream.cache.CacheEvictor
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import java.io.File
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory
import com.google.android.exoplayer2.offline.DefaultDownloadIndex
import com.google.android.exoplayer2.trackselection.TrackSelector

/**
 * Qualifier for retrieving/injecting the [AnalyticsListener] instance.
 */
val eventLoggerKey: Qualifier = named("com.mindbodyonline.videoplayer.EVENT_LOGGER")

/**
 * Loads the videoPlayerModule dependencies
 * @param appNameResId string resource id of the app name
 */
fun videoPlayerModule(@StringRes appNameResId: Int): Module = module {

    // Needs to return the APP NAME
    single(appNameKey) { androidContext().getString(appNameResId) }

    // 100 × 1024 × 1024 = 104,857,600 bytes; the L suffixes make this a Long binding, and Koin
    // keys definitions by type and qualifier, so an Int here would not be found by a Long lookup.
    single(cacheMaxBytesKey) { 100L * 1024L * 1024L }
    single(cacheDirNameKey) { "downloads" }
    // Also a Long: 5 × 1024 × 1024 = 5,242,880 bytes per cache fragment, read back at the sink
    // factory below.
    single(cacheFragmentSizeKey) { 5L * 1024L * 1024L } // 5MB fragments

    // Any get<Looper>() in this module resolves to the main thread's looper.
    single { Looper.getMainLooper() }

    single { createTrackSelectionFactory() }

    single { createTrackSelectorParameters(androidContext()) }

    single {
        createTrackSelector(get<ExoTrackSelection.Factory>(), get<DefaultTrackSelector.Parameters>())
    }

    single<TrackSelector> {
        // Exposes the single MappingTrackSelector under the TrackSelector type, so asking for
        // either type never builds a second selector.
        this.get<MappingTrackSelector>()
    }

    single { createRenderersFactory(androidContext()) }

    single(eventLoggerKey) {
        createEventLogger(get<MappingTrackSelector>())
    }

    // The three untyped get() calls take their types from the builder function's parameters, so
    // each of those types needs exactly one unqualified binding.
    single { createPlayerBuilder(androidContext(), get(), get(), get()) }

    single {
        // Resolves the TrackSelector binding, which is the same singleton
        // MappingTrackSelector, so the player and the event logger share one track selector.
        createPlayer(get<SimpleExoPlayer.Builder>(), get<TrackSelector>(), get<AnalyticsListener>(eventLoggerKey))
    }

    single(okHttpClientKey) {
        createCallFactory(get<OkHttpClient.Builder>(okHttpClientBuilderKey))
    }

    single { createHttpDataSourceFactory(get(okHttpClientKey)) }

    // The CacheDataSource class-name qualifier is the key the cache data-source factory below uses
    // to fetch this upstream factory.
    single(named<CacheDataSource>()) {
        createDefaultDataSourceFactory(androidContext(), get())
    }

    // Turns the "downloads" name bound above into a File under the app context; the cache reads it
    // through the same qualifier.
    single(downloadDirFileKey) { getCacheDirectory(androidContext(), get<String>(cacheDirNameKey)) }
    single {
        createCacheEvictor(
            get(cacheMaxBytesKey)
        )
    }
    single { createDatabaseProvider(androidContext()) }
    single {
        createSimpleCache(
            get<DatabaseProvider>(),
            get<CacheEvictor>(),
            get<File>(downloadDirFileKey)
        )
    }

    single(named<FileDataSource.Factory>()) { createFileDataSourceFactory() }

    // Shares the one Cache singleton with the cache data-source factory below, so writes and reads
    // go to the same store.
    single { createCacheSinkFactory(get<Cache>(), get(cacheFragmentSizeKey)) }

    // The trailing get() is resolved by the type of the function's last parameter, with no
    // qualifier.
    single {
        createCacheDataSourceFactory(
            get<Cache>(),
            get<DefaultDataSourceFactory>(named<CacheDataSource>()),
            get<FileDataSource.Factory>(named<FileDataSource.Factory>()),
            get()
        )
    }

    // Reuses the single DatabaseProvider that the cache was built with.
    single { DefaultDownloadIndex(get()) }
    single { DefaultDownloaderFactory(get()) }
}

/**
 * These keys are plain strings, so two bindings of the same type must not share one.
 */
val okHttpClientKey: Qualifier = named("com.mindbodyonline.videoplayer.OkHttpClient")
val appNameKey: Qualifier = named("com.mindbodyonline.videoplayer.APP_NAME")
val cacheMaxBytesKey: Qualifier = named("com.mindbodyonline.videoplayer.CACHE_MAX_BYTES")
val cacheDirNameKey: Qualifier = named("com.mindbodyonline.videoplayer.CACHE_DIR_NAME")
val cacheFragmentSizeKey: Qualifier = named("com.mindbodyonline.videoplayer.CACHE_FRAGMENT_SIZE")
val downloadDirFileKey: Qualifier = named("com.mindbodyonline.videoplayer.DOWNLOAD_DIR_FILE")
