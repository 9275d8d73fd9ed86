/*
 * Passes the request's user id to the Connect user repository and chooses its source from the
 * local-only flag.
 */
package app.domain

import app.data.ConnectUserRepository
import app.data.DataSource
import app.profile.ConnectUserProfile

/** A user's Connect profile; a local-only request reads the stored one only. */
class ReminderService(private val connectUserRepository: ConnectUserRepository) {
    /**
     * A request that is not local-only names no source, so the repository's default applies.
     */
    suspend fun fetch(request: ConnectUserProfileRequest): ConnectUserProfile =
        connectUserRepository.getConnectUserProfileSuspend(
            request.userId,
            if (request.localOnly) DataSource.LocalOnlySource else null,
        )
}
