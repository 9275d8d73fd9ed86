package app.player.di

import android.content.Context
import android.os.Looper
import com.google.android.exoplayer2.k_2
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import java.io.File
import ob.b0_2
import ob.c0_2
import ob.m_2
import ob.u_2
import okhttp3.Call
import okhttp3.OkHttpClient
import pb.r_2
import pb.t_2
import qb.l_2
import s9.m0_2
import t9.g1_2

/**
 * Cache writes are split into files of fragmentSize bytes each.
 */
internal fun createCacheSinkFactory(
    cache: pb.a_2,
    fragmentSize: Long
): pb.b.b_2 =
    pb.b.b_2()
        .b(cache)
        .c(fragmentSize)

/**
 * Reads go to the cache first and fall back to upstreamFactory, writing fetched data through
 * cacheDataSinkFactory; eventListener stays null unless a caller supplies one.
 */
internal fun createCacheDataSourceFactory(
    cache: pb.a_2,
    upstreamFactory: m_2.a_2,
    fileDataSourceFactory: b0_2.b,
    cacheDataSinkFactory: pb.b.b_2,
    eventListener: pb.c_2.b? = null
): pb.c_2.c_3 =
    pb.c_2.c_3()
        .d(cache)
        .i(upstreamFactory)
        .e(fileDataSourceFactory)
        .f(cacheDataSinkFactory)
        .h(2)
        .g(eventListener)

/**
 * Once stored content exceeds maxBytes, older entries are evicted to make room.
 */
internal fun createCacheEvictor(maxBytes: Long): pb.d =
    r_2(maxBytes)

internal fun createCallFactory(okHttpClient: OkHttpClient.Builder): Call.Factory =
    okHttpClient.build()

internal fun createDatabaseProvider(appContext: Context): v9.b =
    v9.c_2(appContext)

/**
 * The HTTP factory handles network URIs, while the wrapper serves local and other URI schemes from
 * the app context.
 */
internal fun createDefaultDataSourceFactory(appContext: Context,
                                            httpDataSourceFactory: c0_2.b): u_2.a_2 =
    u_2.a_2(appContext, httpDataSourceFactory)

internal fun createSimpleCache(
    databaseProvider: v9.b,
    cacheEvictor: pb.d,
    downloadDirectory: File
): pb.a_2 = t_2(
    downloadDirectory,
    cacheEvictor,
    databaseProvider
)

/**
 * External cache storage is preferred, falling back to internal cache when it is null, e.g. when
 * external storage is unmounted.
 */
internal fun getCacheDirectory(appContext: Context, directoryName: String): File =
    File(
        appContext.externalCacheDir ?: appContext.cacheDir,
        directoryName
    )


internal fun createEventLogger(trackSelector: MappingTrackSelector): g1_2 =
    l_2(trackSelector)

/**
 * The same trackSelector passed to the builder is applied again here before the builder is built,
 * and the logger is attached to the built player.
 */
internal fun createPlayer(
    builder: k_2.b,
    trackSelector: nb.m_2,
    eventLogger: g1_2
): k_2 =
    builder
        .p(trackSelector)
        .g()
        .apply {
            c(eventLogger)
        }

/**
 * Pinning the player to the main looper means its callbacks arrive on the UI thread.
 */
internal fun createPlayerBuilder(
    appContext: Context,
    mainThreadLooper: Looper,
    renderersFactory: m0_2,
    trackSelector: nb.m_2
): k_2.b =
    k_2.b(appContext, renderersFactory)
        .o(mainThreadLooper)
        .p(trackSelector)

internal fun createFileDataSourceFactory(): b0_2.b =
    b0_2.b()

internal fun createHttpDataSourceFactory(callFactory: Call.Factory): c0_2.b =
    y9.a_2.b(callFactory)

internal fun createRenderersFactory(
    appContext: Context
): m0_2 =
    s9.d(appContext)
        .j(2)

internal fun createTrackSelectionFactory(): com.google.android.exoplayer2.trackselection.c_2.b =
    com.google.android.exoplayer2.trackselection.a_2.b()

internal fun createTrackSelector(
    trackSelectionFactory: com.google.android.exoplayer2.trackselection.c_2.b,
    parameters: com.google.android.exoplayer2.trackselection.b.d
): MappingTrackSelector =
    com.google.android.exoplayer2.trackselection.b(parameters, trackSelectionFactory)

/**
 * The context lets the parameters take defaults from the device's display and locale.
 */
internal fun createTrackSelectorParameters(appContext: Context): com.google.android.exoplayer2.trackselection.b.d =
    com.google.android.exoplayer2.trackselection.b.e_2(appContext)
        .p0(true)
        .y()
