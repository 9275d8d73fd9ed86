/*
 * Checks two error paths into ApiException: Volley errors and unsuccessful Retrofit Responses. A
 * NoConnectionError becomes NoConnectionException, and other Volley errors take status and body
 * from their NetworkResponse as plain text. unwrapResponse returns the body on success, null on
 * 404, and throws otherwise.
 */
package app.mapping2

import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.VolleyError
import errors.ApiException
import errors.NoConnectionException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response

/** Error mapping of Volley errors and failed Retrofit replies. */
class ErrorMappersTest {

    @Test
    fun volleyErrorsBecomeApiExceptions() {
        assertTrue(NoConnectionError().toApiException() is NoConnectionException)

        // With no NetworkResponse, the mapper is expected to fall back to a fixed 403 plain-text
        // error with the message below.
        val noReply = VolleyError().toApiException() as ApiException
        assertEquals(listOf<Any>(403, "text/plain", "No token supplied"), listOf(noReply.code, noReply.contentType, noReply.body))

        val reply = VolleyError(NetworkResponse(500, "boom".toByteArray(), false, 0, emptyList())).toApiException() as ApiException
        assertEquals(listOf<Any>(500, "text/plain", "boom"), listOf(reply.code, reply.contentType, reply.body))
    }

    @Test
    fun failedResponseIsNullFor404AndThrowsOtherwise() {
        val body = "{\"error\":\"x\"}".toResponseBody("application/json".toMediaType())
        assertEquals("ok", Response.success("ok").unwrapResponse())
        assertNull(Response.error<String>(404, body).unwrapResponse())

        val error = runCatching { Response.error<String>(409, body).unwrapResponse() }.exceptionOrNull() as ApiException
        // Status, the content type with the charset OkHttp adds, and the raw body text are all
        // carried over from the failed Retrofit reply.
        assertEquals(listOf<Any>(409, "application/json; charset=utf-8", "{\"error\":\"x\"}"), listOf(error.code, error.contentType, error.body))
    }
}
