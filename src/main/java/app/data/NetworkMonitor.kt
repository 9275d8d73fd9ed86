/*
 * Asks the system on every call whether the active network is connected. Having no network, or no
 * connectivity service, counts as offline.
 */
package app.data

import android.content.Context
import android.net.ConnectivityManager

/**
 * The device's network state, read from the system's ConnectivityManager on each call.
 */
class NetworkMonitor(private val context: Context) : ConnectivityChecker {
    @Suppress("DEPRECATION")
    override fun isConnected(): Boolean =
        context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true
}
