package app.network

/** A request that was not made because the device is offline. */
class NetworkErrorInfo : Exception("No network connection")
