/*
 * Volley calls getHeaders while sending, then parseNetworkResponse to decode the body, then
 * deliverResponse with the result. A decoding failure takes the error path instead.
 */
package app.remote

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import java.nio.charset.Charset

/**
 * A Volley request that sends [headers] and reads the JSON reply into [response] with Gson. With no
 * [errorListener], a failure reaches nobody.
 */
class ApiRequest<T>(
    method: Int,
    url: String,
    private val response: Class<T>,
    private val headers: Map<String, String>,
    private val listener: Response.Listener<T>,
    errorListener: Response.ErrorListener?,
) : Request<T>(method, url, errorListener) {

    /** The bearer token that the queue adds to [headers] when it sends this request. */
    internal var authorization: String? = null

    /**
     * A set authorization returns a new map that adds or overrides the Authorization key; the
     * constructor's headers stay unchanged.
     */
    override fun getHeaders(): Map<String, String> =
        authorization?.let { headers + ("Authorization" to it) } ?: headers

    override fun parseNetworkResponse(networkResponse: NetworkResponse): Response<T> = try {
        // The charset comes from the Content-Type header; Volley falls back to ISO-8859-1 when it
        // names none.
        val json = String(networkResponse.data, Charset.forName(HttpHeaderParser.parseCharset(networkResponse.headers)))
        Response.success(Gson().fromJson(json, response), HttpHeaderParser.parseCacheHeaders(networkResponse))
    } catch (e: Exception) {
        // Any failure, malformed JSON or an unknown charset included, becomes a ParseError for the
        // error listener.
        Response.error(ParseError(e))
    }

    override fun deliverResponse(result: T) {
        listener.onResponse(result)
    }
}
