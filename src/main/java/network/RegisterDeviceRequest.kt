/*
 * Builds a Volley form POST whose URL is fixed at construction from the server base URL. execute
 * queues it, Volley form-encodes getParams as the body, parseNetworkResponse turns the JSON reply
 * into a Boolean, and any network or parse failure reaches onFail.
 */
package network

import android.content.Context
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.JsonParser
import di.ServiceLocator
import di.serverBaseUrl

/**
 * Registers this device's push (FCM) token at the app's server for a gym and the client signed in
 * there (empty when no one is): POSTs them as form parameters to api2/register_device; the reply's
 * "success" is handed to [onOk].
 */
class RegisterDeviceRequest(
    private val gymId: String,
    private val clientId: String,
    private val token: String,
    private val onOk: (Boolean) -> Unit,
    onFail: (VolleyError) -> Unit,
) : CancellableRequest<Boolean>(
    Method.POST,
    serverBaseUrl(ServiceLocator.get(Context::class.java)) + "api2/register_device",
    Response.ErrorListener { onFail(it) },
) {
    /** Adds this request to the app's Volley queue. */
    fun execute() {
        ServiceLocator.get(RequestQueue::class.java).add(this)
    }

    // Volley encodes these three pairs as the URL-encoded form body of the POST.
    override fun getParams(): Map<String, String> =
        mapOf("gym_id" to gymId, "client_id" to clientId, "token" to token)

    override fun parseNetworkResponse(response: NetworkResponse): Response<Boolean> = try {
        // Uses the charset from Content-Type, which Volley's parser defaults when the header names
        // none.
        val json = String(response.data, charset(HttpHeaderParser.parseCharset(response.headers)))
        // A reply without a boolean success field throws here, e.g. a JSON array or a missing key,
        // and becomes a ParseError.
        Response.success(JsonParser.parseString(json).asJsonObject.get("success").asBoolean,
            HttpHeaderParser.parseCacheHeaders(response))
    } catch (e: Exception) {
        Response.error(ParseError(e))
    }

    override fun deliverResponse(response: Boolean) {
        onOk(response)
    }
}
