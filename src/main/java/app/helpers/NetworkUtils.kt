/*
 * Answers whether the device is online from the active network's capabilities.
 */
package app.helpers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * The device's network state.
 */
object NetworkUtils {
    /** True when the active network reaches the internet; false without a context or network. */
    @JvmStatic
    fun isOnline(context: Context?): Boolean {
        val manager = context?.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        // INTERNET says the network should reach the internet, not that this was checked.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
