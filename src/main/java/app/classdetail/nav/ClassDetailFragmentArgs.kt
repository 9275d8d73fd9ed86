/*
 * Converts the class detail screen's arguments to and from a Bundle, and both directions must use
 * the same string keys.
 */
package app.classdetail.nav

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of the class detail screen, under the keys that the home screen sends
 * (HomeNavDirections: "classInstanceId", "siteId", "isEnrollment"), and whether an activity of its
 * own opened it ("openedFromActivity").
 */
data class ClassDetailFragmentArgs(
    val classInstanceId: Long,
    val siteId: Long,
    val isEnrollment: Boolean = false,
    val openedFromActivity: Boolean = false,
) : NavArgs {
    /**
     * Writes all four values, so a bundle made here always passes the checks in fromBundle.
     */
    fun toBundle(): Bundle = Bundle().apply {
        putLong("classInstanceId", classInstanceId)
        putLong("siteId", siteId)
        putBoolean("isEnrollment", isEnrollment)
        putBoolean("openedFromActivity", openedFromActivity)
    }

    companion object {
        /** "classInstanceId" and "siteId" are required; the flags default to false. */
        @JvmStatic
        fun fromBundle(bundle: Bundle): ClassDetailFragmentArgs {
            bundle.classLoader = ClassDetailFragmentArgs::class.java.classLoader
            // A missing id fails with IllegalArgumentException instead of reading getLong's
            // default of 0.
            require(bundle.containsKey("classInstanceId")) { "Required argument \"classInstanceId\" is missing" }
            require(bundle.containsKey("siteId")) { "Required argument \"siteId\" is missing" }
            // Missing flags read as false. For example, a bundle from the home screen without
            // openedFromActivity opens the screen as not opened from an activity.
            return ClassDetailFragmentArgs(
                bundle.getLong("classInstanceId"),
                bundle.getLong("siteId"),
                bundle.getBoolean("isEnrollment", false),
                bundle.getBoolean("openedFromActivity", false),
            )
        }
    }
}
