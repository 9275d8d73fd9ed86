/*
 * Reports synchronously, as a Boolean, whether a connection is available.
 */
package app.data

interface ConnectivityChecker {
    fun isConnected(): Boolean
}
