package errors

/** A failed call to the server: its HTTP status code, the content type and the body of the error reply. */
class ApiException(
    val code: Int,
    val contentType: String,
    val body: String,
) : Exception("HTTP $code: $body")
