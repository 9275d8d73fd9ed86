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
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * One video of the library, as the cache holds it: [video] fails while it is not cached (or its row
 * is stale).
 */
class VideoDetailViewModel(videoId: String, exerciseDao: ExerciseDao) : ViewModel() {
    val video: LiveData<Result<Video>> =
        VideoFlow(CacheVideoFlow(exerciseDao.observeVideo(videoId)), videoId)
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
