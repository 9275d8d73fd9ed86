/*
 * Fails the waiting locations coroutine: the Volley error is converted with toApiException from
 * app.mapping2 and resumed as an exception into the shared continuation.
 */
package app.domain

import app.mapping2.toApiException as toApiExceptionWithDefaults
import com.android.volley.Response
import com.android.volley.VolleyError
import com.weldaza.fma.model.Location
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class LocationsErrorListener(
    private val continuation: CancellableContinuation<List<Location>>
) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        continuation.resumeWithException(error.toApiExceptionWithDefaults())
    }
}
