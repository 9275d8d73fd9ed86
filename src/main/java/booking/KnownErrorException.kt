package booking

import app.api.model.ResponseError

/** A booking error that the server names with a code the app knows (622). */
class KnownErrorException(val error: ResponseError, cause: Throwable) : Exception(error.message, cause)
