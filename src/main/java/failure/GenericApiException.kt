package failure

/** An error that the server names with a code the app has no special handling for. */
class GenericApiException(
    message: String,
    cause: Throwable,
    val errorCode: String,
    val displayMessage: String
) : Exception(message, cause)
