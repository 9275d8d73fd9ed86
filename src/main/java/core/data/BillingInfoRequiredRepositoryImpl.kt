/*
 * Answers the feature flag by sending a billing-info request and suspending until its success or
 * error listener resumes the shared continuation.
 */
package core.data

import app.data.FeatureFlagSource
import app.lorrenor.soap.GetStudioBillingInfoRequiredRequest
import kotlin.coroutines.suspendCoroutine

class BillingInfoRequiredRepositoryImpl : FeatureFlagSource {

    override suspend fun isFeatureEnabled(): Boolean {
        return suspendCoroutine { continuation ->
            val listener = BillingInfoResponseListener(continuation)
            val errorListener = BillingInfoErrorListener(continuation)
            // suspendCoroutine allows a single resume, so only one of the two listeners should
            // ever fire for this request.
            val request = GetStudioBillingInfoRequiredRequest(errorListener, listener)
            request.send()
        }
    }
}
