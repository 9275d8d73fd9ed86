/*
 * Builds an HttpError from an error reply.
 */
package auth.result

import errors.HttpError
import okhttp3.ResponseBody

/** Turns the body of an error reply into an [HttpError] with its status code. */
object ErrorBodyParser {
    /**
     * string() consumes the body, so it can be read only once; a missing content type becomes an
     * empty string.
     */
    fun parse(body: ResponseBody, statusCode: Int): HttpError =
        HttpError(statusCode, body.contentType()?.toString().orEmpty(), body.string())
}
