// Stand-in for the outside geofencing client EngageGeoFence (it registers the studio's locations
// with the platform's geofencing service, which this build cannot reach). It keeps no geofences:
// disabling only tells the caller that it is done.
package app.geofence

import android.content.Context

class EngageGeoFence private constructor() {
    /** Takes the member's geofences away, then runs [onDisabled]. */
    fun disable(onDisabled: () -> Unit) = onDisabled()

    companion object {
        private val instance = EngageGeoFence()

        @JvmStatic
        fun getInstance(context: Context): EngageGeoFence = instance
    }
}
