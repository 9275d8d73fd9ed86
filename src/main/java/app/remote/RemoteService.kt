package app.remote

import app.helpers.UrlBuilder
import app.lorrenor.soap.GetClientReferralTypesRequest
import app.lorrenor.soap.GetRequiredClientFieldsRequest
import app.network.ObjectRequest
import app.services.DataService
import com.android.volley.Request
import com.android.volley.Response
import com.mindbodyonline.domain.LiabilityRelease
import com.weldaza.fma.model.GetClientReferralTypesResponse
import com.weldaza.fma.model.GetRequiredClientFieldsResponse

/**
 * A site's settings as callbacks: its liability release (REST, with the site's headers) and its
 * required client fields and referral types (SOAP; those bodies carry the selected account's label
 * pair, which names the site).
 */
class RemoteService(private val dataService: DataService) {

    fun getLiabilityRelease(
        siteId: Int,
        listener: Response.Listener<LiabilityRelease>,
        errorListener: Response.ErrorListener,
    ) {
        dataService.getRequestQueue().add(
            ObjectRequest(
                Request.Method.GET,
                UrlBuilder.getLiabilityReleaseSettingsUrl(),
                LiabilityRelease::class.java,
                UrlBuilder.getSiteHeadersById(siteId),
                emptyMap(),
                listener,
                errorListener,
            )
        )
    }

    fun getRequiredClientFields(
        siteId: Int,
        listener: Response.Listener<GetRequiredClientFieldsResponse>,
        errorListener: Response.ErrorListener,
    ) {
        GetRequiredClientFieldsRequest(errorListener, listener).execute()
    }

    fun getClientReferralTypes(
        siteId: Int,
        listener: Response.Listener<GetClientReferralTypesResponse>,
        errorListener: Response.ErrorListener,
    ) {
        GetClientReferralTypesRequest(errorListener, listener).execute()
    }
}
