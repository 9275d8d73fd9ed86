package app.location

import app.domain.GlobalSettingsEntry
import app.locations.SyncClient
import app.locations.request.SyncRequest
import config.ConfigFetcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The location the user selected, among the owner's locations the server lists. */
class FileStore(
    private val syncClient: SyncClient,
    private val getSelectedSiteId: ConfigFetcher,
) {
    // The site id of an entry is its activeBookedPassesOnly (as LocationMapping reads it); siteId is the gym's id.
    operator fun invoke(): Flow<GlobalSettingsEntry> = flow {
        val siteId = getSelectedSiteId().value
        emit(syncClient.fetchGlobalSettings(SyncRequest()).first { it.activeBookedPassesOnly == siteId })
    }
}
