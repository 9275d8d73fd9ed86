/*
 * Collects the distinct site ids from the global settings fetched with a default SyncRequest.
 */
package app.domain

import app.core.AsyncPredicate
import app.locations.SyncClient
import app.locations.request.SyncRequest

class GetUniqueAppSiteIds(
    private val getWapLocations: SyncClient
) : AsyncPredicate<Unit, Set<SiteId>> {

    override suspend fun invoke(param: Unit?): Set<SiteId> {
        val contract = SyncRequest()
        // toSet keeps each SiteId once, even if several entries share it.
        return getWapLocations.fetchGlobalSettings(contract)
            .map { SiteId.fromValue(it.siteId) }
            .toSet()
    }
}
