/*
 * Finds the signed-in user from the stored token, then reads their Connect profile to get the
 * client id.
 */
package app.domain

import app.data.ConnectUserRepository
import identity.ClientId

/**
 * The signed-in user's client id: the Connect profile of the user that the stored token names.
 */
class ProfileService(
    private val repository: ConnectUserRepository,
    private val getUserInfo: PrimaryUserIdentityInfo,
) {
    /** Throws when no one is signed in. */
    suspend operator fun invoke(): ClientId {
        val user = getUserInfo() ?: throw IllegalStateException("No user is signed in")
        // No source is named, so the repository's default applies.
        return repository.getConnectUserProfileSuspend(user.id).clientId
    }
}
