package errors

/** An HTTP reply with an error status: its status code, content type and body. */
class HttpError(
    val statusCode: Int,
    val contentType: String,
    val body: String,
) : Exception("HTTP $statusCode: $body")
