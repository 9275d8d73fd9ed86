/*
 * Resumes the waiting visit-cancel preview coroutine by throwing the Volley error at its
 * suspension point, so the caller receives it as an exception.
 */
package core.data

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mindbodyonline.domain.apiModels.VisitCancelModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

internal class VisitCancelErrorListener(
    private val continuation: Continuation<VisitCancelModel>
) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        continuation.resumeWithException(error)
    }
}
