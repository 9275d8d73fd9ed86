package connectivity

import java.io.IOException

/**
 * A server call that was not sent because the device has no network connection.
 */
class NoConnectivityException : IOException("No network connection")
