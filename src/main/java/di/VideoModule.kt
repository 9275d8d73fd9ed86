/*
 * Wires the video tab: REST clients from the Retrofit named "rest", the studio selection and the
 * library's repository as singles, the reload and playback use cases as factories, and the
 * screens' view models. The category, detail and player view models take their id as a Koin
 * parameter, so callers must pass it with parametersOf. The ExoPlayer and DataSource.Factory keys
 * point at the player module's instances, so they resolve only when that module is loaded too.
 */
package di

import app.pair.CredentialsManager
import app.remote.VirtualWellnessStudioSelectionServiceImpl
import app.core.common.DispatcherProvider
import app.usecase.GetLastKnownVideoState
import app.usecase.GetVideoPlayerPositionFlow
import app.usecase.TrackVideoEvents
import app.video.VideoCategoriesViewModel
import app.video.VideoPlayerViewModel
import app.videoplayer.data.StudioInfoRepository
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import feature.video.interactor.GetVideoPlayerStateFlow
import feature.video.interactor.IntervalCalculator
import feature.video.interactor.SendVideoEvent
import feature.video.interactor.UpdateLastKnownVideoState
import app.video.VideoCategoryViewModel
import app.video.VideoDetailViewModel
import app.videoplayer.data.VirtualWellnessRepositoryImpl
import domain.TrackingDataSource
import feature.video.interactor.ReloadVideoCollection
import feature.video.interactor.ReloadVideosInCategory
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import service.CacheService
import service.RemoteService

/**
 * The video tab: the video service's clients (on the server's Retrofit), the studio whose library
 * is shown (the selected site's), the library's repository and use cases, the screens' view models.
 * The video database and its repositories are app.player.di.createModule's.
 */
internal val videoModule = module {
    single { get<Retrofit>(named("rest")).create(CacheService::class.java) }
    // service.RemoteService, a different key from siteRepositoriesModule's
    // app.remote.RemoteService.
    single { get<Retrofit>(named("rest")).create(RemoteService::class.java) }
    single<TrackingDataSource> { VirtualWellnessStudioSelectionServiceImpl(get(), get()) }
    single { VirtualWellnessRepositoryImpl(get(), get(), get(), get(), get()) }
    factory { ReloadVideoCollection(get()) }
    factory { ReloadVideosInCategory(get()) }

    viewModel { VideoCategoriesViewModel(get(), get(), get(), CredentialsManager.getInstance(androidContext())) }
    // The categoryId comes from the caller's parameters and may be null; calling without
    // parameters makes Koin throw.
    viewModel { (categoryId: String?) -> VideoCategoryViewModel(categoryId, get(), get(), get()) }
    viewModel { (videoId: String) -> VideoDetailViewModel(videoId, get(), get()) }

    // The player and its media source are the video player module's (app.player.di): its one
    // player, and its data sources that read through the video cache.
    single<ExoPlayer> { get<SimpleExoPlayer>() }
    // Callers asking for DataSource.Factory get whatever the graph holds for
    // CacheDataSource.Factory.
    single<DataSource.Factory> { get<CacheDataSource.Factory>() }
    factory { UpdateLastKnownVideoState(get()) }
    factory { GetLastKnownVideoState(get()) }
    factory { GetVideoPlayerStateFlow(get()) }
    factory { GetVideoPlayerPositionFlow(get(), IntervalCalculator()) }
    // SendVideoEvent is built inline, not resolved from the graph.
    factory { TrackVideoEvents(SendVideoEvent(get())) }
    factory { StudioInfoRepository(get(), CredentialsManager.getInstance(androidContext())) }
    // The video id is the first parameter; the dispatcher provider is a new instance per view
    // model, not taken from the graph.
    viewModel { (videoId: String) ->
        VideoPlayerViewModel(videoId, get(), get(), get(), get(), get(), get(), get(), get(), DispatcherProvider())
    }
}
