/*
 * Recomputed on every read. The app package and version are fixed text, and only the Android
 * release, manufacturer and model come from Build.
 */
package useragent

import android.os.Build

/**
 * The User-Agent that the app's requests carry: the app's package and version, then the device.
 */
object UserAgentProvider {
    val userAgent: String
        get() = "com.weldaza.namastefitness/5.4.1 (Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})"
}
