/*
 * A Volley Network for tests. It sends every request over HttpURLConnection as a POST with the
 * request's headers, content type and body, and turns the reply into a NetworkResponse, or into a
 * Volley error for error codes and I/O failures.
 */
package core.data

import com.android.volley.Network
import com.android.volley.NetworkResponse
import com.android.volley.ServerError
import java.net.HttpURLConnection
import java.net.URL

/** Posts each request over HttpURLConnection (Volley's stacks need the Apache classes that SDK 35 lacks). */
internal object PlainNetwork : Network {
    override fun performRequest(request: com.android.volley.Request<*>): NetworkResponse {
        val connection = URL(request.url).openConnection() as HttpURLConnection
        // Every request is sent as POST whatever its Volley method, so the body below is always
        // written.
        connection.requestMethod = "POST"
        connection.doOutput = true
        request.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        connection.setRequestProperty("Content-Type", request.bodyContentType)
        try {
            connection.outputStream.use { it.write(request.body) }
            val code = connection.responseCode
            // HttpURLConnection throws on inputStream for error codes, so the body of a 4xx or 5xx
            // reply is read from errorStream.
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            // notModified is false, the network time is 0 ms and the header list is empty.
            val response = NetworkResponse(code, stream.readBytes(), false, 0, emptyList())
            // Codes of 400 and up become a ServerError that carries the response, so callers can
            // read networkResponse.statusCode, as the 404 checks in the tests do.
            if (code >= 400) throw ServerError(response)
            return response
        } catch (e: java.io.IOException) {
            throw com.android.volley.NoConnectionError(e)
        }
    }
}
