/*
 * Reads the Connect profile of the user named by the token payload id, not that of a family member
 * picked to act for.
 */
package app.domain

import app.data.ConnectUserRepository
import app.profile.ConnectUserProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** The signed-in user's Connect profile; throws when no one is signed in. */
class GetSelectedConnectUserProfile(
    private val getIdentityUserId: IdentityPayloadUserId,
    private val connectUserRepository: ConnectUserRepository,
) {
    suspend operator fun invoke(): ConnectUserProfile {
        val userId = getIdentityUserId() ?: throw IllegalStateException("No user is signed in")
        // The raw id is wrapped as IdentityUserId, and no source is named, so the repository's
        // default applies.
        return connectUserRepository.getConnectUserProfileSuspend(IdentityUserId(userId))
    }
}
