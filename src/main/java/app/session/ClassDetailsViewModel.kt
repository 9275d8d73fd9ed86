/*
 * Exposes display fields for a video's class details screen: setEntity posts a Video, and each
 * public field is a Transformations.map view of it that recomputes on every new video. refresh
 * republishes the current video's id through a separate event stream.
 */
package app.session

import android.text.format.DateUtils
import androidx.arch.core.util.Function
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.core.common.EventLiveData
import app.video.Video
import com.weldaza.namastefitness.R

@StabilityInferred(parameters = 0)
class ClassDetailsViewModel : ViewModel() {

    private val entity = MutableLiveData<Video>()
    private val idSource = EventLiveData<String>()

    val ids: LiveData<String> = idSource
    val title = Transformations.map(entity, TitleMapper())
    val subtitle = Transformations.map(entity, SubtitleMapper())
    /**
     * Yields a theme attribute resource id for the difficulty, or 0 for an unrecognised id.
     */
    val difficultyAttr = Transformations.map(entity) { resolveDifficulty(it.difficulty.id) }
    val progress = Transformations.map(entity, ProgressMapper())
    val details = Transformations.map(entity, DetailsMapper())
    val duration = Transformations.map(entity, DurationMapper())

    /**
     * postValue applies later on the main thread, so refresh called right after may still read the
     * previous video.
     */
    fun setEntity(entity: Video) {
        this@ClassDetailsViewModel.entity.postValue(entity)
    }

    fun refresh() {
        // Posts null when no video has been set yet.
        idSource.postValue(entity.value?.id)
    }

    private fun resolveDifficulty(id: String): Int {
        return when (id) {
            "beginner" -> R.attr.videoDifficultyBeginner
            "intermediate" -> R.attr.videoDifficultyIntermediate
            "advanced" -> R.attr.videoDifficultyAdvanced
            "all_levels" -> R.attr.videoDifficultyAllLevels
            else -> 0
        }
    }

    class TitleMapper : Function<Video, String?> {
        override fun apply(video: Video): String? {
            return video.title
        }
    }

    class SubtitleMapper : Function<Video, String?> {
        override fun apply(video: Video): String? {
            return video.difficulty.label
        }
    }

    class ProgressMapper : Function<Video, String?> {
        override fun apply(video: Video): String? {
            return video.progress
        }
    }

    class DetailsMapper : Function<Video, String?> {
        override fun apply(video: Video): String? {
            // Skips blank parts, e.g. category "Yoga" with a blank creator name gives "Yoga"; both
            // blank gives an empty string.
            return listOf(video.category, video.creator.name)
                .filter { it.isNotBlank() }
                .joinToString(separator = " \u2022 ")
        }
    }

    class DurationMapper : Function<Video, String?> {
        override fun apply(video: Video): String? {
            // The duration is treated as seconds, e.g. 90 gives "01:30" and 3725 gives "1:02:05".
            return DateUtils.formatElapsedTime(video.duration.toLong())
        }
    }
}
