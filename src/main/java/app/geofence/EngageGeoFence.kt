/*
 * Registers studio locations as geofences with Location Services and removes them, always through
 * one pending intent aimed at EngageGeoFenceService. One instance per process keeps the
 * application context, a lazily built geofencing client and a main-thread handler. Disable removes
 * every fence tied to that intent and calls back whether removal succeeded or failed.
 */
package app.geofence

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.weldaza.fma.geofence.EngageGeoFenceService
import com.weldaza.fma.model.Location

/**
 * The member's geofences around the studio's locations, kept by Location Services: entering or
 * leaving one starts [EngageGeoFenceService]. One instance per app.
 */
class EngageGeoFence private constructor(private val context: Context) {
    private val client: GeofencingClient by lazy { LocationServices.getGeofencingClient(context) }
    private val handler = Handler(Looper.getMainLooper())

    /** The intent that Location Services sends on each transition. */
    private val transitionIntent: PendingIntent by lazy {
        // Android 12 and later require a mutability flag; the intent must stay mutable so Location
        // Services can add the transition details.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        PendingIntent.getService(context, 0, Intent(context, EngageGeoFenceService::class.java), flags)
    }

    /** Runs [action] on the main thread, after the work already queued there. */
    fun post(action: Runnable) {
        handler.post(action)
    }

    /** Watches a circle of [RADIUS_METERS] around each location, replacing the earlier fences. */
    @SuppressLint("MissingPermission")
    fun addLocations(locations: List<Location>) {
        // An empty list registers nothing and leaves earlier fences in place.
        if (locations.isEmpty()) return
        // The location id is the request id, so adding a location again replaces its fence.
        val fences = locations.map { location ->
            Geofence.Builder()
                .setRequestId(location.id.toString())
                .setCircularRegion(location.latitude, location.longitude, RADIUS_METERS)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
                .build()
        }
        // With the enter initial trigger, a member already inside a circle gets an enter
        // transition once it is added.
        val request = GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            .addGeofences(fences)
            .build()
        // Location permission is not checked here; the caller must hold it.
        client.addGeofences(request, transitionIntent)
    }

    /** Takes the member's geofences away, then runs [onDisabled]. */
    fun disable(onDisabled: () -> Unit) {
        client.removeGeofences(transitionIntent).addOnCompleteListener { onDisabled() }
    }

    companion object {
        private const val RADIUS_METERS = 150f

        @Volatile
        private var instance: EngageGeoFence? = null

        @JvmStatic
        fun getInstance(context: Context): EngageGeoFence =
            instance ?: synchronized(this) {
                // Checked again under the lock, so two first calls build only one instance.
                instance ?: EngageGeoFence(context.applicationContext).also { instance = it }
            }

        @JvmStatic
        fun from(context: Context): EngageGeoFence = getInstance(context)
    }
}
