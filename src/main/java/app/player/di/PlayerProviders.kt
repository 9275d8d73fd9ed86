/*
 * Factory helpers that assemble an ExoPlayer instance and a disk-backed media cache from small
 * parts. On the cache side, a database provider, an LRU evictor and a directory form a
 * SimpleCache. A sink factory writes into it, and a CacheDataSource factory reads cached bytes
 * through FileDataSource and falls back to an upstream DefaultDataSourceFactory that wraps OkHttp.
 * On the player side, track-selector parameters and an adaptive selection factory produce a
 * DefaultTrackSelector. That selector is passed to the builder alongside a renderers factory, and
 * an EventLogger built on the same selector is attached after the player is built.
 */
package app.player.di

import android.content.Context
import android.os.Looper
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheEvictor
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.EventLogger
import java.io.File
import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * fragmentSize caps how many bytes go into one cache file before the sink starts a new fragment.
 */
internal fun createCacheSinkFactory(
    cache: Cache,
    fragmentSize: Long
): CacheDataSink.Factory =
    CacheDataSink.Factory()
        .setCache(cache)
        .setFragmentSize(fragmentSize)

/**
 * Cache hits are read through fileDataSourceFactory, misses go to upstreamFactory and are written
 * back via cacheDataSinkFactory; with the default null listener no cache events are reported.
 */
internal fun createCacheDataSourceFactory(
    cache: Cache,
    upstreamFactory: DataSource.Factory,
    fileDataSourceFactory: FileDataSource.Factory,
    cacheDataSinkFactory: CacheDataSink.Factory,
    eventListener: CacheDataSource.EventListener? = null
): CacheDataSource.Factory =
    CacheDataSource.Factory()
        .setCache(cache)
        .setUpstreamDataSourceFactory(upstreamFactory)
        .setCacheReadDataSourceFactory(fileDataSourceFactory)
        .setCacheWriteDataSinkFactory(cacheDataSinkFactory)
        .setFlags(2)
        .setEventListener(eventListener)

/**
 * Once cached content exceeds maxBytes, the least recently used spans are removed first.
 */
internal fun createCacheEvictor(maxBytes: Long): CacheEvictor =
    LeastRecentlyUsedCacheEvictor(maxBytes)

/**
 * Builds a fresh OkHttpClient on every call, so share the result rather than calling this per
 * request.
 */
internal fun createCallFactory(okHttpClient: OkHttpClient.Builder): Call.Factory =
    okHttpClient.build()

internal fun createDatabaseProvider(appContext: Context): DatabaseProvider =
    ExoDatabaseProvider(appContext)

internal fun createDefaultDataSourceFactory(appContext: Context,
                                            httpDataSourceFactory: HttpDataSource.Factory): DefaultDataSourceFactory =
    DefaultDataSourceFactory(appContext, httpDataSourceFactory)

/**
 * The evictor and database provider must be the ones this cache owns; ExoPlayer allows only one
 * SimpleCache per directory at a time.
 */
internal fun createSimpleCache(
    databaseProvider: DatabaseProvider,
    cacheEvictor: CacheEvictor,
    downloadDirectory: File
): Cache = SimpleCache(
    downloadDirectory,
    cacheEvictor,
    databaseProvider
)

/**
 * Falls back to the internal cache directory when external storage is unavailable and
 * externalCacheDir is null.
 */
internal fun getCacheDirectory(appContext: Context, directoryName: String): File =
    File(
        appContext.externalCacheDir ?: appContext.cacheDir,
        directoryName
    )


internal fun createEventLogger(trackSelector: MappingTrackSelector): AnalyticsListener =
    EventLogger(trackSelector)

internal fun createPlayer(
    builder: SimpleExoPlayer.Builder,
    trackSelector: TrackSelector,
    eventLogger: AnalyticsListener
): SimpleExoPlayer =
    builder
        .setTrackSelector(trackSelector)
        .build()
        .apply {
            // The logger is attached after build(), so it receives events only from this player.
            addAnalyticsListener(eventLogger)
        }

/**
 * The looper is the thread on which the player must be accessed and its callbacks arrive.
 */
internal fun createPlayerBuilder(
    appContext: Context,
    mainThreadLooper: Looper,
    renderersFactory: RenderersFactory,
    trackSelector: TrackSelector
): SimpleExoPlayer.Builder =
    SimpleExoPlayer.Builder(appContext, renderersFactory)
        .setLooper(mainThreadLooper)
        .setTrackSelector(trackSelector)

internal fun createFileDataSourceFactory(): FileDataSource.Factory =
    FileDataSource.Factory()

internal fun createHttpDataSourceFactory(callFactory: Call.Factory): HttpDataSource.Factory =
    OkHttpDataSource.Factory(callFactory)

internal fun createRenderersFactory(
    appContext: Context
): RenderersFactory =
    DefaultRenderersFactory(appContext)
        .setExtensionRendererMode(2)

internal fun createTrackSelectionFactory(): ExoTrackSelection.Factory =
    AdaptiveTrackSelection.Factory()

internal fun createTrackSelector(
    trackSelectionFactory: ExoTrackSelection.Factory,
    parameters: DefaultTrackSelector.Parameters
): MappingTrackSelector =
    DefaultTrackSelector(parameters, trackSelectionFactory)

/**
 * Forces the highest supported bitrate, so the adaptive selector starts from the top track rather
 * than a bandwidth estimate.
 */
internal fun createTrackSelectorParameters(appContext: Context): DefaultTrackSelector.Parameters =
    DefaultTrackSelector.ParametersBuilder(appContext)
        .setForceHighestSupportedBitrate(true)
        .build()
