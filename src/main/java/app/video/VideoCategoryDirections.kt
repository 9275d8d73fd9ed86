/*
 * Offers one navigation action, from the category screen to a video's details, carrying the video
 * id in its arguments.
 */
package app.video

import android.os.Bundle
import androidx.navigation.NavDirections
import com.weldaza.namastefitness.R

/** The actions of the video category screen. */
class VideoCategoryDirections private constructor() {
    companion object {
        /** Opens the video's details; its id goes under "video_id". */
        fun actionToVideo(videoId: String?): NavDirections = ActionToVideo(videoId)
    }

    /**
     * A data class, so two actions with the same id compare equal. A null id is put into the
     * bundle as null.
     */
    private data class ActionToVideo(private val videoId: String?) : NavDirections {
        override fun getActionId(): Int = R.id.action_videoCategoryFragment_to_videoDetailFragment

        override fun getArguments(): Bundle = Bundle().apply { putString("video_id", videoId) }
    }
}
