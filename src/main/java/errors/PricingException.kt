package errors

/** The server answered the catalogue's pricing request with an error ([cause]). */
class PricingException(cause: Throwable) : Exception(cause)
