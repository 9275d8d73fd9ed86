/*
 * Reads the category screen's argument from a navigation bundle; a missing key means no category.
 */
package app.video

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the video category screen: the category's id ("categoryId"), null if none. */
data class VideoCategoryArgs(
    val categoryId: String? = null,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VideoCategoryArgs {
            // Setting the class loader before reading lets the bundle unparcel values of the app's
            // own classes.
            bundle.classLoader = VideoCategoryArgs::class.java.classLoader
            return VideoCategoryArgs(if (bundle.containsKey("categoryId")) bundle.getString("categoryId") else null)
        }
    }
}
