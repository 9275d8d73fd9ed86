/*
 * Turns the callback-based GetLocationsRequest into a suspend call: the listeners resume the
 * coroutine with the locations or an exception, and cancelling the coroutine cancels the request.
 */
package app.domain

import app.core.AsyncPredicate
import app.lorrenor.soap.GetLocationsRequest
import com.weldaza.fma.model.Location
import kotlinx.coroutines.suspendCancellableCoroutine

class GetLocations : AsyncPredicate<Unit, List<Location>> {
    override suspend fun invoke(param: Unit?): List<Location> = suspendCancellableCoroutine { continuation ->
        val request = GetLocationsRequest(LocationsErrorListener(continuation), LocationsResponseListener(continuation))
        continuation.invokeOnCancellation(RequestCancelHandler(request))
        request.execute()
    }
}
