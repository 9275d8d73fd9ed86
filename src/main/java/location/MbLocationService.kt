/*
 * Posts a client's signed liability waiver to the server through the shared Volley request queue
 * that DataService hands out. It reports back only success, or the Volley error on failure.
 */
package location

import app.helpers.UrlBuilder
import app.network.ObjectRequest
import app.services.DataService
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.gson.JsonObject

/** A site's documents: a client's signature of its liability waiver goes to the server. */
class MbLocationService(private val dataService: DataService) {

    fun submitLiabilityWaiver(
        waiverId: String,
        signature: String,
        clientId: String,
        onSuccess: () -> Unit,
        onError: (VolleyError) -> Unit,
    ) {
        // The call returns at once and the request runs on the queue. The JsonObject reply body is
        // not passed on, so onSuccess gets no arguments.
        dataService.getRequestQueue().add(
            ObjectRequest(
                Request.Method.POST,
                UrlBuilder.getLiabilityReleaseUrl(clientId),
                JsonObject::class.java,
                emptyMap(),
                mapOf("waiverId" to waiverId, "signature" to signature),
                { onSuccess() },
                { onError(it) },
            )
        )
    }
}
