/*
 * Drives playback for one video: it builds an ExoPlayer media source from a URL, exposes loading,
 * position and playback state to the UI, and records how far the user got. Positions are saved
 * through savePosition in two ways: for each value of the position flow collected in init, and
 * once when pauseWithDelay runs. Share data is fetched asynchronously at construction and read
 * later by createShareIntent, so the share text depends on whether that fetch has finished.
 * Clearing the ViewModel stops the player.
 */
package app.video

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.videoplayer.data.StudioInfoRepository
import app.core.common.DispatcherProvider
import app.core.common.EventLiveData
import app.core.common.Result
import app.logging.Logger
import domain.VideoEvent
import playback.VideoPosition
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.source.MediaSourceFactory
import app.player.MediaTypeResolver
import com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory as ProgressiveMediaSourceFactory
import model.PositionQuery
import app.support.ShareIntents
import app.usecase.GetLastKnownVideoState
import app.usecase.GetVideoPlayerPositionFlow
import feature.video.interactor.GetVideoPlayerStateFlow
import app.usecase.TrackVideoEvents
import feature.video.interactor.UpdateLastKnownVideoState
import com.weldaza.namastefitness.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

class VideoPlayerViewModel(
  private val videoId: String,
  val videoPlayer: ExoPlayer,
  private val updateLastKnownVideoState: UpdateLastKnownVideoState,
  private val getLastKnownVideoState: GetLastKnownVideoState,
  private val getGymInfo: StudioInfoRepository,
  private val dataSourceFactory: DataSource.Factory,
  getVideoPlayerStateFlow: GetVideoPlayerStateFlow,
  getVideoPlayerPositionFlow: GetVideoPlayerPositionFlow,
  private val trackVideoEvents: TrackVideoEvents,
  private val dispatcherProvider: DispatcherProvider
) : ViewModel() {
  /**
   * This starts as true and becomes false once loadVideo is called.
   */
  private val loadingState = MutableLiveData<Boolean>(true)
  val loading = loadingState as LiveData<Boolean>

  private val positionData = EventLiveData<VideoPosition>()
  val position = positionData as LiveData<VideoPosition>

  val playbackState = getVideoPlayerStateFlow
    .convert()
    .asLiveData()

  init {
    viewModelScope.launch {
      // collect suspends until the event flow completes, so this coroutine only starts collecting
      // the position flow after that flow ends.
      trackVideoEvents(videoId).collect(PlaybackEventCollector())
      getVideoPlayerPositionFlow
        .convert()
        .collect(PositionCollector(this@VideoPlayerViewModel))
    }
    fetchShareData()
  }

  private suspend fun savePosition(videoId: String, position: Long, duration: Long) {
    updateLastKnownVideoState(PositionQuery(videoId, position, duration))
  }

  /**
   * Both fields keep their initial values until fetchShareData's coroutine finishes, so share text
   * built before then has no author and no link.
   */
  private var shareAuthor: String? = null
  private var shareableUrl: String = ""

  private fun createMediaSourceFactory(uri: Uri): MediaSourceFactory =
    when (val mediaType = MediaTypeResolver.getMediaType(uri)) {
      C.TYPE_DASH -> DashMediaSource.Factory(dataSourceFactory)
      C.TYPE_HLS -> HlsMediaSource.Factory(dataSourceFactory)
      C.TYPE_OTHER -> ProgressiveMediaSourceFactory(dataSourceFactory)
      else -> throw IllegalStateException("Unsupported Media type ($mediaType) for url $uri")
    }

  private fun fetchShareData() {
    viewModelScope.launch {
      getGymInfo().also {
        shareAuthor = it.studio.name
        shareableUrl = "https://video.example/studios/${it.studioId}/videos/$videoId"
      }
    }
  }

  fun fetchLastKnownVideoPosition(videoId: String) = viewModelScope.launch {
    val videoPosition = getLastKnownVideoState(PositionQuery(videoId))
    positionData.postValue(videoPosition)
  }

  fun createShareIntent(
    context: Context,
    videoTitle: String,
    instructor: String,
    thumbnail: Drawable
  ): Intent = context.run {
    val shareText = when {
      // The cases run from most detail to least: with an empty instructor and a non-empty author,
      // alternate_2 is used with the title and author.
      !shareAuthor.isNullOrEmpty() && instructor.isNotEmpty() ->
        getString(R.string.video_share_message, videoTitle, shareAuthor, instructor)
      !shareAuthor.isNullOrEmpty() -> getString(R.string.video_share_message_alternate_2, videoTitle, shareAuthor)
      instructor.isNotEmpty() ->
        getString(R.string.video_share_message_alternate_1, videoTitle, instructor)
      else -> getString(R.string.video_share_message_alternate_3, videoTitle)
    }

    // The link is added after a single space only once fetchShareData has set it.
    ShareIntents.shareImage(context, if (shareableUrl.isEmpty()) shareText else "$shareText $shareableUrl", thumbnail)
  }

  override fun onCleared() {
    super.onCleared()
    videoPlayer.stop()
  }

  private var pauseJob: Job? = null

  fun pauseWithDelay() {
    // GlobalScope keeps this job running even after viewModelScope is cancelled, so the save can
    // finish after the screen is gone. pauseJob holds only the latest job.
    pauseJob = GlobalScope.launch(dispatcherProvider.mainThreadDispatcher) {
      Logger.instance.tag("VideoTracker").log("Saving video position")
      savePosition(videoId, videoPlayer.currentPosition, videoPlayer.duration)
      // Give other coroutines a chance to run before pausing
      yield()
      // A setPlayWhenReady call made while this job is suspended cancels it, and the yield then
      // throws, so the pending pause is dropped.
      setPlayWhenReady(false)
    }
  }

  fun loadVideo(url: String) {
    // The post is queued before the source is built, so loading is cleared even if
    // createMediaSourceFactory throws.
    loadingState.postValue(false)
    val uri = Uri.parse(url)
    val mediaSource = createMediaSourceFactory(uri).createMediaSource(MediaItem.fromUri(uri))

    videoPlayer.setMediaSource(mediaSource)
    videoPlayer.prepare()
  }

  fun setPlayWhenReady(playWhenReady: Boolean) {
    // Any explicit play or pause request overrides a delayed pause that is still pending.
    pauseJob?.cancel()
    videoPlayer.playWhenReady = playWhenReady
  }

  /**
   * This only logs the outcome of event reporting, and any Result variant other than Success or
   * Error is ignored.
   */
  private class PlaybackEventCollector : FlowCollector<Result<VideoEvent>> {
    override suspend fun emit(value: Result<VideoEvent>) {
      when (value) {
        is Result.Success ->
          Logger.instance.tag("VideoPlaybackEvents").log("Event reported successfully: ${value.value}")
        is Result.Error ->
          Logger.instance.tag("VideoPlaybackEvents").error(value.error, "Failed to report event")
        else -> {}
      }
    }
  }

  private class PositionCollector(private val viewModel: VideoPlayerViewModel) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
      Logger.instance.tag("VideoTracker").log("Saving video position $value")
      // The emitted value is only logged. What gets saved is the player's current position and
      // duration at the moment of emission.
      viewModel.savePosition(viewModel.videoId, viewModel.videoPlayer.currentPosition, viewModel.videoPlayer.duration)
    }
  }
}
