/*
 * Binds the video player screen: bind casts the root to FrameLayout and finds the player view and
 * the thumbnail views by id. It passes the completed-actions subtree to
 * VideoCompletedActionsBinding.bind, which collects its progress bar and two buttons. A missing id
 * or a root of the wrong type throws during binding.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.google.android.exoplayer2.ui.PlayerView
import com.weldaza.namastefitness.R

/**
 * View binding of layout/fragment_video_player, with its included layout.
 */
class FragmentVideoPlayerBinding private constructor(
    val root: FrameLayout,
    val videoPlayerView: PlayerView,
    val videoThumbnailContainer: FrameLayout,
    val videoThumbnail: ImageView,
    val videoThumbnailPlay: ImageView,
    val videoCompletedActions: VideoCompletedActionsBinding,
) {
    companion object {
        /**
         * PlayerView here is the ExoPlayer UI class, so the layout must declare that class at
         * video_player_view.
         */
        @JvmStatic
        fun bind(view: View): FragmentVideoPlayerBinding = FragmentVideoPlayerBinding(
            view as FrameLayout,
            view.find(R.id.video_player_view),
            view.find(R.id.video_thumbnail_container),
            view.find(R.id.video_thumbnail),
            view.find(R.id.video_thumbnail_play),
            VideoCompletedActionsBinding.bind(view.find(R.id.video_completed_actions)),
        )
    }
}

/** View binding of layout/video_completed_actions. */
class VideoCompletedActionsBinding private constructor(
    val videoCompletedActions: LinearLayout,
    val progressBar: ProgressBar,
    val resumeOrShareButton: Button,
    val replayButton: Button,
) {
    companion object {
        /**
         * Searches start under video_completed_actions, so its button ids need be unique only
         * inside that group.
         */
        @JvmStatic
        fun bind(view: View): VideoCompletedActionsBinding = VideoCompletedActionsBinding(
            view as LinearLayout,
            view.find(R.id.progress_bar),
            view.find(R.id.resume_or_share_button),
            view.find(R.id.replay_button),
        )
    }
}

/** The view with [id] under this one; the layout always has it. */
private inline fun <reified T : View> View.find(id: Int): T = findViewById<T>(id)!!
