/*
 * Carries the video detail screen's navigation arguments to and from a Bundle. toBundle writes the
 * same three keys that fromBundle reads, so a round trip gives an equal object.
 */
package videodetails

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of the video detail screen: the video ("video_id"), whether it shows as a modal
 * ("is_modal") and whether an activity of its own opened it ("openedFromActivity"; its up button
 * then closes that activity).
 */
data class VideoDetailFragmentArgs(
    val videoId: String?,
    val isModal: Boolean = false,
    val openedFromActivity: Boolean = false,
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putString("video_id", videoId)
        putBoolean("is_modal", isModal)
        putBoolean("openedFromActivity", openedFromActivity)
    }

    companion object {
        /** "video_id" is required (it may hold null); the flags default to false. */
        @JvmStatic
        fun fromBundle(bundle: Bundle): VideoDetailFragmentArgs {
            bundle.classLoader = VideoDetailFragmentArgs::class.java.classLoader
            // A key holding null passes and gives a null videoId; an absent key throws
            // IllegalArgumentException.
            require(bundle.containsKey("video_id")) { "Required argument \"video_id\" is missing" }
            // Flags that are absent read as false.
            return VideoDetailFragmentArgs(
                bundle.getString("video_id"),
                bundle.getBoolean("is_modal", false),
                bundle.getBoolean("openedFromActivity", false),
            )
        }
    }
}
