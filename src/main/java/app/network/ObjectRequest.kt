/*
 * Volley runs parseNetworkResponse on a network thread, then passes the parsed value to
 * deliverResponse on its delivery thread, which hands it to the listener.
 */
package app.network

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import java.nio.charset.Charset

/**
 * A Volley request that sends [headers] and [body] as form parameters and reads the JSON reply into
 * [responseType] with Gson.
 */
class ObjectRequest<T>(
    method: Int,
    url: String,
    private val responseType: Class<T>,
    private val headers: Map<String, String>,
    private val body: Map<String, String>,
    private val listener: Response.Listener<T>,
    errorListener: Response.ErrorListener,
) : Request<T>(method, url, errorListener) {

    override fun getHeaders(): Map<String, String> = headers

    /**
     * Volley writes these as a form-encoded body only for methods that carry one, such as POST or
     * PUT.
     */
    override fun getParams(): Map<String, String> = body

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> = try {
        // The charset comes from the Content-Type header, and HttpHeaderParser defaults to
        // ISO-8859-1 when none is given.
        val json = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers)))
        Response.success(Gson().fromJson(json, responseType), HttpHeaderParser.parseCacheHeaders(response))
    } catch (e: Exception) {
        // Any failure, including an unknown charset name or malformed JSON, reaches the error
        // listener as a ParseError.
        Response.error(ParseError(e))
    }

    override fun deliverResponse(response: T) {
        listener.onResponse(response)
    }
}
