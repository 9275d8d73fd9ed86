/*
 * Turns a successful billing-info response into a Boolean for the suspended caller.
 */
package core.data

import com.android.volley.Response
import com.weldaza.fma.model.ClientAlert
import com.weldaza.fma.model.GetStudioBillingInfoRequiredResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class BillingInfoResponseListener(private val continuation: Continuation<Boolean>) :
    Response.Listener<GetStudioBillingInfoRequiredResponse> {
    override fun onResponse(response: GetStudioBillingInfoRequiredResponse) {
        val clientAlerts = response.clientAlerts
        // Only presence matters: several matching alerts still give true, and an empty alert list
        // gives false.
        val missingBillingInfoAlert = clientAlerts.firstOrNull { it.type == ClientAlert.ClientAlertType.MISSING_BILLING_INFO }
        continuation.resume(missingBillingInfoAlert != null)
    }
}
