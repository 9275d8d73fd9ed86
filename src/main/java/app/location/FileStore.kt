/*
 * Emits one location entry per collection. The selected site id is read first, then the owner's
 * locations come from stored accounts, or from the server when none are stored.
 */
package app.location

import app.domain.GlobalSettingsEntry
import app.locations.SyncClient
import app.locations.request.SyncRequest
import app.mapping2.toClient
import app.pair.CredentialsManager
import config.ConfigFetcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The location the user selected, among the owner's locations the start-up stored (else the server's list). */
class FileStore(
    private val syncClient: SyncClient,
    private val getSelectedSiteId: ConfigFetcher,
    private val credentialsManager: CredentialsManager,
) {
    // The site id of an entry is its activeBookedPassesOnly (as LocationMapping reads it); siteId is the gym's id.
    operator fun invoke(): Flow<GlobalSettingsEntry> = flow {
        val siteId = getSelectedSiteId().value
        val locations = credentialsManager.getAccounts()?.map { it.toClient() } ?: syncClient.fetchGlobalSettings(SyncRequest())
        // first throws NoSuchElementException when no entry matches, and the flow fails with it.
        // An empty stored list is not null, so it does not fall back to the server.
        emit(locations.first { it.activeBookedPassesOnly == siteId })
    }
}
