/*
 * Hands the parsed visit-cancel model back to the suspended caller by resuming its continuation
 * with the response.
 */
package core.data

import com.android.volley.Response
import com.mindbodyonline.domain.apiModels.VisitCancelModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class VisitCancelResponseListener(
    private val continuation: Continuation<VisitCancelModel>
) : Response.Listener<VisitCancelModel> {

    override fun onResponse(response: VisitCancelModel) {
        continuation.resume(response)
    }
}
