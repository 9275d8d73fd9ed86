/*
 * Reads the player screen's one argument back from a Bundle, failing fast when it is absent or
 * null.
 */
package videoplayer

import android.os.Bundle
import androidx.navigation.NavArgs
import com.weldaza.fma.feature.video.presentation.VideoPlayerView

/** The arguments of the player screen: the video to play ("videoPlayerView"), required. */
data class VideoPlayerArgs(
    val videoPlayerView: VideoPlayerView,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VideoPlayerArgs {
            bundle.classLoader = VideoPlayerArgs::class.java.classLoader
            require(bundle.containsKey("videoPlayerView")) {
                "Required argument \"videoPlayerView\" is missing and does not have an android:defaultValue"
            }
            // A key present but holding null fails requireNotNull with IllegalArgumentException; a
            // value of another type fails the cast with ClassCastException.
            return VideoPlayerArgs(
                requireNotNull(bundle.getSerializable("videoPlayerView") as VideoPlayerView?) {
                    "Argument \"videoPlayerView\" is marked as non-null but was passed a null value."
                }
            )
        }
    }
}
