/*
 * Passes an extras bundle through as navigation arguments without inspecting it; any key lookup
 * happens later on fragmentArgs.
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of VideoDetailsActivity: its extras are the arguments of the video detail screen
 * that it starts with ([fragmentArgs]).
 */
data class VideoDetailsArgs(val fragmentArgs: Bundle) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VideoDetailsArgs = VideoDetailsArgs(bundle)
    }
}
