package errors

/** The server could not be reached ([cause] says why). */
class NetworkException(cause: Throwable) : Exception(cause)
