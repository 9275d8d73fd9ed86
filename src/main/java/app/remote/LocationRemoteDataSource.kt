/*
 * Wraps a callback-based location service call into a suspending lookup of gender options for one
 * site and site location.
 */
package app.remote

import app.model.GenderOption
import app.model.GenderOptionRepository
import app.params.GenderOptionRequest
import app.service.LocationService
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

internal class LocationRemoteDataSource(
   private val locationService: LocationService
): GenderOptionRepository {
    override suspend fun getGenderOptions(param: GenderOptionRequest): List<GenderOption> {
        // The result drops every option whose name is "None" in any letter case, so "none" and
        // "NONE" are removed too. An error callback makes the call throw that error instead of
        // returning.
        return suspendCancellableCoroutine { cont ->
            locationService.getGenderOptions(
                siteId = param.siteId,
                siteLocationId = param.siteLocationId,
                response = { cont.resume(it.options.filterNot { option -> option.name.equals("None", ignoreCase = true) }) },
                error = { cont.resumeWithException(it) }
            )
        }
    }
}
