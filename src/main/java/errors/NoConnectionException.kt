package errors

/** The server could not be reached. */
class NoConnectionException : Exception()
