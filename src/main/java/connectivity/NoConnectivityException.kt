package connectivity

import java.io.IOException

/**
 * A request that could not be made because the device has no network connection.
 */
class NoConnectivityException : IOException("No network connection")
