/*
 * Sends one GET for a site location's gender options and hands back the parsed
 * GenderOptionsResponse, or the Volley error, through the caller's lambdas.
 */
package app.service

import app.helpers.UrlBuilder
import app.model.GenderOptionsResponse
import app.network.ObjectRequest
import app.services.DataService
import com.android.volley.Request
import com.android.volley.VolleyError

/**
 * A site's client settings on the location service, through the app's Volley queue with the
 * site's headers.
 */
class LocationService(private val dataService: DataService) {

    fun getGenderOptions(
        siteId: Int,
        siteLocationId: Int,
        response: (GenderOptionsResponse) -> Unit,
        error: (VolleyError) -> Unit,
    ) {
        // The URL carries siteLocationId as locationId, while siteId only selects the site
        // headers; the request params are empty.
        dataService.getRequestQueue().add(
            ObjectRequest(
                Request.Method.GET,
                UrlBuilder.buildGenderOptionsUrl(mapOf<String, Any>("locationId" to siteLocationId)),
                GenderOptionsResponse::class.java,
                UrlBuilder.getSiteHeadersById(siteId),
                emptyMap(),
                { response(it) },
                { error(it) },
            )
        )
    }
}
