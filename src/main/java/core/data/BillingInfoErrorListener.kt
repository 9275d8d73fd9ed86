/*
 * Bridges a Volley error callback into a suspended coroutine by resuming the held continuation
 * with the VolleyError as a thrown exception.
 */
package core.data

import com.android.volley.Response
import com.android.volley.VolleyError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

/**
 * Volley request error listener
 */
internal class BillingInfoErrorListener(private val continuation: Continuation<Boolean>) :
    Response.ErrorListener {
    override fun onErrorResponse(volleyError: VolleyError) {
        continuation.resumeWithException(volleyError)
    }
}
