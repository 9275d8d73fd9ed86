package app.service

import app.helpers.UrlBuilder
import app.model.GenderOption
import app.network.ObjectRequest
import app.services.DataService
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.annotations.SerializedName

/**
 * A site location's settings on the Connect server, through the app's Volley queue with the site's
 * headers.
 */
class LocationService(private val dataService: DataService) {

    /** The gender options that the location of [siteLocationId] at site [siteId] offers. */
    fun getGenderOptions(
        siteId: Int,
        siteLocationId: Int,
        response: (GenderOptionsResponse) -> Unit,
        error: (Throwable) -> Unit,
    ) {
        val url = "${UrlBuilder.getEnvironment().connectServerUrl}rest/site/$siteId/location/$siteLocationId/genderoptions"
        dataService.getRequestQueue().add(
            ObjectRequest(
                Request.Method.GET,
                url,
                GenderOptionsResponse::class.java,
                UrlBuilder.getSiteHeadersById(siteId),
                emptyMap(),
                Response.Listener { response(it) },
                Response.ErrorListener { error(it) },
            )
        )
    }
}

/** The gender options of a location, as the server lists them. */
data class GenderOptionsResponse(
    @SerializedName("GenderOptions") val options: List<GenderOption>,
)
