package app.mapping2

import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import errors.ApiException
import errors.NoConnectionException
import okhttp3.ResponseBody

/**
 * Converts Volley error to ApiException.
 *
 * @param defaultErrorStatusCode Default error response code to use if no network response is available
 * @param defaultContentType Default content type to use
 * @param defaultErrorBody Default error message to use
 * @return ApiException or NoConnectionException based on error type
 */
internal fun VolleyError.toApiException(
    defaultErrorStatusCode: Int = 403,
    defaultContentType: String = "text/plain",
    defaultErrorBody: String = "No token supplied"
): Exception = when (val error = this) {
    is NoConnectionError -> NoConnectionException()
    else -> {
        // Without a network response the failure never reached the server, so the 403 default
        // values stand in for a status, type and body.
        val response = error.networkResponse
        if (response != null) {
            val code = response.statusCode
            // Missing Content-Type header falls back to the default type rather than null, so
            // ApiException always gets a non-null type.
            val type = response.headers?.get("Content-Type") ?: defaultContentType
            // Body text falls back first to the Volley message and then to the default body when
            // the response carried no data.
            val body = response.data?.toString(Charsets.UTF_8) ?: error.message ?: defaultErrorBody

            ApiException(code, type, body)
        } else {
            ApiException(defaultErrorStatusCode, defaultContentType, defaultErrorBody)
        }
    }
}

/**
 * Converts error response body to [ApiException] with the given status code.
 *
 * @receiver The [ResponseBody] from a failed HTTP response, or null if no body is available.
 * @param httpCode The HTTP status code of the error response.
 * @return An [ApiException] wrapping the HTTP status code, content type, and error body string.
 */
internal fun ResponseBody?.toErrorResponse(httpCode: Int): ApiException = ApiException(
    httpCode,
    this?.contentType()?.toString().orEmpty(),
    this?.string().orEmpty()
)
