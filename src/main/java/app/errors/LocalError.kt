package app.errors

/** A failure on the device (stored data missing or unreadable) rather than at the server. */
open class LocalError(message: String?, cause: Throwable? = null) : Exception(message, cause)
