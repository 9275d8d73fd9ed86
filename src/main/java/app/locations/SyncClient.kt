/*
 * Fetches all of the owner's gyms and maps each one to a location entry.
 */
package app.locations

import app.domain.GlobalSettingsEntry
import app.locations.request.SyncRequest
import app.mapping2.toClient
import app.remote.GymApi

/** The app's locations: every gym of the app's owner, as the gym server lists them. */
class SyncClient internal constructor(
    private val gymApi: GymApi,
    private val getOwnerId: (Unit) -> Int,
) {
    /**
     * The request carries nothing, and entries whose gym is null are dropped.
     */
    suspend fun fetchGlobalSettings(request: SyncRequest): List<GlobalSettingsEntry> =
        gymApi.getAllGyms(getOwnerId(Unit)).mapNotNull { it.gym?.toClient() }
}
