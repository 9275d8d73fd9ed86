/*
 * Turns three callback-based RemoteService requests into suspending calls for site data. Each
 * public method suspends with suspendCancellableCoroutine and gives the remote call a matched pair
 * of private listeners that share one continuation. The success listener maps the raw response to
 * its domain type and resumes with it. The error listener converts the VolleyError through
 * toApiException and resumes with that exception, so the caller sees it thrown. A continuation can
 * be resumed only once, so at most one listener of each pair may fire, and only a single time.
 */
package app.model

import app.domain.BillingInfo2
import app.domain.LiabilityWaiver
import app.domain.ProfileFields
import app.mapping2.toApiException as toApiExceptionWithDefaults
import app.mapping2.toLiability
import app.mapping2.toRequiredFieldsState
import app.remote.RemoteService
import com.android.volley.Response
import com.android.volley.VolleyError
import com.weldaza.fma.model.GetClientReferralTypesResponse
import com.weldaza.fma.model.GetRequiredClientFieldsResponse
import com.mindbodyonline.domain.LiabilityRelease
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class SiteRepositoryImpl(
    private val remote: RemoteService
) : SiteRepository {

    /**
     * Suspends until the liability release arrives. No invokeOnCancellation handler is set here,
     * so cancelling the caller does not reach the remote request from this code.
     */
    override suspend fun fetchSite(siteId: Int): LiabilityWaiver = suspendCancellableCoroutine { continuation ->
        remote.getLiabilityRelease(
            siteId = siteId,
            listener = ReleaseListener(continuation),
            errorListener = ReleaseErrorListener(continuation)
        )
    }

    /**
     * Follows the same pattern as fetchSite, except that the listeners are built first and passed
     * by position.
     */
    override suspend fun fetchSiteSettings(siteId: Int): ProfileFields = suspendCancellableCoroutine { continuation ->
        val listener = RequiredFieldsListener(continuation)
        val errorListener = RequiredFieldsErrorListener(continuation)
        remote.getRequiredClientFields(siteId, listener, errorListener)
    }

    /**
     * Resolves with the referral types, each wrapped in BillingInfo2. An empty response list gives
     * an empty result.
     */
    override suspend fun fetchReferralTypes(siteId: Int): List<BillingInfo2> =
        suspendCancellableCoroutine { continuation ->
            remote.getClientReferralTypes(
                siteId = siteId,
                listener = ReferralTypesListener(continuation),
                errorListener = ReferralTypesErrorListener(continuation)
            )
        }

    /**
     * Success side of fetchSite. It maps the LiabilityRelease to a LiabilityWaiver through
     * toLiability.
     */
    private class ReleaseListener(
        val continuation: CancellableContinuation<LiabilityWaiver>
    ) : Response.Listener<LiabilityRelease> {
        override fun onResponse(response: LiabilityRelease) {
            continuation.resume(response.toLiability())
        }
    }

    /**
     * Error side of fetchSite. It shares its continuation with ReleaseListener.
     */
    private class ReleaseErrorListener(
        val continuation: CancellableContinuation<LiabilityWaiver>
    ) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            // The converted exception is thrown out of fetchSite at its suspension point.
            continuation.resumeWithException(error.toApiExceptionWithDefaults())
        }
    }

    private class ReferralTypesListener(
        private val continuation: CancellableContinuation<List<BillingInfo2>>
    ) : Response.Listener<GetClientReferralTypesResponse> {
        override fun onResponse(response: GetClientReferralTypesResponse) {
            // Keeps the response order. For example, three referral types give a list of three
            // BillingInfo2 objects.
            continuation.resume(response.clientReferralTypes.map { BillingInfo2(it) })
        }
    }

    private class ReferralTypesErrorListener(
        private val continuation: CancellableContinuation<List<BillingInfo2>>
    ) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            continuation.resumeWithException(error.toApiExceptionWithDefaults())
        }
    }

    /**
     * Success side of fetchSiteSettings. It turns the required-fields response into ProfileFields
     * through toRequiredFieldsState.
     */
    private class RequiredFieldsListener(
        val continuation: CancellableContinuation<ProfileFields>
    ) : Response.Listener<GetRequiredClientFieldsResponse> {
        override fun onResponse(response: GetRequiredClientFieldsResponse) {
            continuation.resume(response.toRequiredFieldsState())
        }
    }

    private class RequiredFieldsErrorListener(
        val continuation: CancellableContinuation<ProfileFields>
    ) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            continuation.resumeWithException(error.toApiExceptionWithDefaults())
        }
    }
}
