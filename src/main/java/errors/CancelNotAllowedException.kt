package errors

/** The server does not allow the visit to be cancelled (any more). */
class CancelNotAllowedException : Exception("The visit cannot be cancelled")
