/*
 * Reads a connect user profile as a Flow or a suspending call, updates the user through a Flow of
 * Unit, clears the stored profile, and supplies two Uri values.
 */
package app.data

import android.net.Uri
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import kotlinx.coroutines.flow.Flow
import app.request.ConnectUserParams
import app.profile.ConnectUserProfile

interface ConnectUserRepository {

    fun observeConnectUserProfile(
        identityUserId: IdentityUserId,
        source: DataSource,
    ): Flow<ConnectUserProfile>

    fun updateConnectUser(params: ConnectUserParams): Flow<Unit>

    fun getConnectUri(): Uri

    fun getConnectRedirectUri(): Uri

    suspend fun clearConnectUserProfile()

    /**
     * The suspending form of observeConnectUserProfile: here the source may be null and defaults
     * to null, whereas the Flow form requires one.
     */
    suspend fun getConnectUserProfileSuspend(
        identityUserId: IdentityUserId,
        source: DataSource? = null,
    ): ConnectUserProfile
}
