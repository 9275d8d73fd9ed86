/*
 * Checks only the fine location grant; coarse and background location are not looked at here.
 */
package app.support

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Whether the app may watch the member's location for geofences. */
object GeofencePermissions {
    fun hasLocationPermissions(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
}
