/*
 * Resolves the selected studio's id from the tracking source, and its name from the stored account
 * whose id is the selected one.
 */
package app.videoplayer.data

import app.pair.CredentialsManager
import domain.TrackingDataSource

/** The studio whose videos are shown: its id and its name (the selected account's studio). */
class StudioInfoRepository(
    private val studioSource: TrackingDataSource,
    private val credentialsManager: CredentialsManager,
) {
    data class StudioInfo(val studioId: Long, val studio: Studio)

    data class Studio(val name: String?)

    suspend operator fun invoke(): StudioInfo {
        val selected = credentialsManager.getSelectedAccountId()
        val account = credentialsManager.getAccounts()?.firstOrNull { it.id == selected }
        /**
         * The name is null when there are no accounts or none matches the selected id; the studio
         * id is read regardless.
         */
        return StudioInfo(studioSource.getSelectedStudioId(), Studio(account?.studio))
    }
}
