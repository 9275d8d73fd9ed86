package network

import java.io.IOException

/** A request could not reach the server: the device has no connection. */
open class NetworkUnavailableException(cause: Throwable? = null) : IOException(cause)
