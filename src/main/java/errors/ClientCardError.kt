package errors

/** The server refused to keep a card on the client's record: its error code and message. */
class ClientCardError(val errorCode: Int, message: String?) : Exception(message)
