/*
 * Reads the signed-in user's Connect profile by the id from the token payload. The repository
 * source is chosen from the request's forceRefresh flag.
 */
package app.domain

import app.data.ConnectUserRepository
import app.data.DataSource
import app.profile.ConnectUserProfile
import app.profile.ConnectUserProfileParams
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/**
 * The signed-in (primary) user's Connect profile, the user the access token names: the stored copy
 * unless [ConnectUserProfileParams.forceRefresh] asks the server again.
 */
class PrimaryConnectUserProfile(
    private val getIdentityUserId: IdentityPayloadUserId,
    private val connectUserRepository: ConnectUserRepository,
) {
    suspend operator fun invoke(params: ConnectUserProfileParams): ConnectUserProfile {
        // With no signed-in user, this fails with IllegalStateException before the repository is
        // asked.
        val userId = getIdentityUserId() ?: throw IllegalStateException("No user is signed in")
        // LocalOnlySource is the network read in the repositories here; null reads the cache first.
        val source = if (params.forceRefresh) DataSource.LocalOnlySource else null
        // The raw id is wrapped as IdentityUserId before the repository call.
        return connectUserRepository.getConnectUserProfileSuspend(IdentityUserId(userId), source)
    }
}
