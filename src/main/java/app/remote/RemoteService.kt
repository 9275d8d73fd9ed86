/*
 * Puts the site and geography calls on the DataService's Volley queue. The three site calls hand
 * their results to Volley listeners. Countries and provinces go through get, which suspends the
 * caller until the queue answers and turns a failure into an exception. The REST calls use
 * ObjectRequest with URLs from UrlBuilder.
 */
package app.remote

import app.helpers.UrlBuilder
import app.api.model.Country
import app.api.model.Province
import app.lorrenor.soap.GetClientReferralTypesRequest
import app.lorrenor.soap.GetRequiredClientFieldsRequest
import app.mapping2.toApiException
import app.network.ObjectRequest
import app.services.DataService
import com.android.volley.Request
import com.android.volley.Response
import com.mindbodyonline.domain.LiabilityRelease
import com.weldaza.fma.model.GetClientReferralTypesResponse
import com.weldaza.fma.model.GetRequiredClientFieldsResponse
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A site's settings as callbacks: its liability release (REST, with the site's headers) and its
 * required client fields and referral types (SOAP; those bodies carry the selected account's label
 * pair, which names the site); and the world's countries and a country's provinces (REST).
 */
class RemoteService(private val dataService: DataService) {

    fun getLiabilityRelease(
        siteId: Int,
        listener: Response.Listener<LiabilityRelease>,
        errorListener: Response.ErrorListener,
    ) {
        // Sent with UrlBuilder's headers for siteId; success goes to listener and failure to
        // errorListener.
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
        // The SOAP request sends itself with execute(); its reply reaches listener and any failure
        // reaches errorListener, which the constructor takes first.
        GetRequiredClientFieldsRequest(errorListener, listener).execute()
    }

    fun getClientReferralTypes(
        siteId: Int,
        listener: Response.Listener<GetClientReferralTypesResponse>,
        errorListener: Response.ErrorListener,
    ) {
        // Same shape as the required fields call, using the referral types request.
        GetClientReferralTypesRequest(errorListener, listener).execute()
    }

    /** Every country the server knows; fails with the server's error as an ApiException. */
    suspend fun getCountries(): Array<Country> =
        get(UrlBuilder.getCountriesUrl(), Array<Country>::class.java)

    /** The provinces of the country [countryId]; fails with the server's error as an ApiException. */
    suspend fun getProvinces(countryId: Int): List<Province> =
        get(UrlBuilder.getProvincesUrl(countryId), Array<Province>::class.java).toList()

    /**
     * Resumes with the parsed reply, or throws the Volley error converted by toApiException.
     * Either way the caller stays suspended until the queue delivers.
     */
    private suspend fun <T> get(url: String, type: Class<T>): T = suspendCancellableCoroutine { continuation ->
        dataService.getRequestQueue().add(
            ObjectRequest(
                Request.Method.GET, url, type, emptyMap(), emptyMap(),
                { continuation.resume(it) },
                { continuation.resumeWithException(it.toApiException()) },
            )
        )
    }
}
