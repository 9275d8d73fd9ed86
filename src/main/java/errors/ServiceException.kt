package errors

/**
 * An error reported by the server; its message is the server's text for the user.
 */
class ServiceException(message: String?) : Exception(message)
