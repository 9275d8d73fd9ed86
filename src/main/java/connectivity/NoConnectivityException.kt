/*
 * Gives the no-connection failure a fixed message; code that catches the network-unavailable base
 * type handles it too.
 */
package connectivity

import network.NetworkUnavailableException

/**
 * A request that could not be made because the device has no network connection; a
 * [NetworkUnavailableException], as the screens that tell the member so read it.
 */
class NoConnectivityException : NetworkUnavailableException() {
    /**
     * A getter, so each read returns the same fixed text.
     */
    override val message: String get() = "No network connection"
}
