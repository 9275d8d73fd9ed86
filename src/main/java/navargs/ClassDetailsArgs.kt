/*
 * Holds the extras bundle unread as navigation arguments; fromBundle validates nothing, so key
 * checks fall to the reader of fragmentArgs.
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of ClassDetailsActivity: its extras are the arguments of the class detail screen
 * that it starts with ([fragmentArgs]).
 */
data class ClassDetailsArgs(val fragmentArgs: Bundle) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ClassDetailsArgs = ClassDetailsArgs(bundle)
    }
}
