/*
 * Completes the locations coroutine from a Volley response without ever resuming it with an
 * exception.
 */
package app.domain

import com.android.volley.Response
import com.weldaza.fma.model.GetLocationsResponse
import com.weldaza.fma.model.Location
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class LocationsResponseListener(
    private val continuation: CancellableContinuation<List<Location>>
) : Response.Listener<GetLocationsResponse> {
    override fun onResponse(response: GetLocationsResponse) = handleLocationsResponse(response)

    fun handleLocationsResponse(response: GetLocationsResponse) {
        when {
            // Only a successful response with at least one location returns that list; a failed
            // response, null locations or an empty list all resume with an empty list.
            response.isSuccess && response.locations?.isNotEmpty() == true -> continuation.resume(response.locations!!)
            else -> continuation.resume(listOf())
        }
    }
}
