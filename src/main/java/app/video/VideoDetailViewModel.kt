/*
 * Exposes one video, looked up by id, as LiveData of Result. It is built from a cold flow that
 * checks the cache once and awaits a library reload when nothing usable is there. It then follows
 * the cached row through VideoFlow, wrapping every value, and the first failure, in Result for the
 * UI. playerView separately maps a loaded Video onto what the player screen takes; a missing
 * thumbnail falls back to the poster.
 */
package app.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import app.core.common.Result
import app.videoplayer.data.CacheVideoFlow
import app.videoplayer.data.VideoFlow
import com.weldaza.fma.feature.video.presentation.VideoPlayerView
import dao.ExerciseDao
import domain.Video
import feature.video.interactor.ReloadVideoCollection
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * One video of the library, as the cache holds it: while it is not cached (or its row is stale) the
 * library is first reloaded into the cache from the video service, as the video tab does; [video]
 * fails when that fails (offline: a NetworkUnavailableException) or the video is not in it.
 */
class VideoDetailViewModel(videoId: String, exerciseDao: ExerciseDao, reloadVideoCollection: ReloadVideoCollection) : ViewModel() {
    /**
     * asLiveData collects this while the LiveData is observed, so the check and any reload run
     * again whenever collection restarts after being cancelled. catch turns any error, from the
     * reload or from the flows, into a single Result.failure. The flow then ends, so the LiveData
     * keeps that failure until collection restarts.
     */
    val video: LiveData<Result<Video>> =
        flow {
            // The cache flow is built once and used twice: for the emptiness check and for the
            // stream handed to VideoFlow.
            val cached = CacheVideoFlow(exerciseDao.observeVideo(videoId))
            // first() takes one value and stops collecting; a thrown reload error skips emitAll
            // and goes straight to catch.
            if (cached.first() == null) reloadVideoCollection(Unit)
            // cached is collected afresh here, only after the awaited reload has finished.
            emitAll(VideoFlow(cached, videoId))
        }
            .map { Result.success(it) }
            .catch { emit(Result.failure(it)) }
            .asLiveData()

    /** What the player screen needs of [video]. */
    fun playerView(video: Video): VideoPlayerView = VideoPlayerView(
        videoId = video.id,
        thumbnailUrl = video.thumbnailUrl ?: video.posterUrl,
        videoPlaybackUrl = video.videoUrl,
        aspectRatio = video.aspectRatio,
        durationSeconds = video.duration.toLong(),
        videoTitle = video.name,
        instructor = video.description,
    )
}
