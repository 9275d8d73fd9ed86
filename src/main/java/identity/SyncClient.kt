/*
 * Reads the selected user through getSelectedUser and gives their identity id, either directly or
 * as a one-value flow.
 */
package identity

import app.domain.JsonMapper
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The identity user id of the selected user (signed-in user or family member); null when none. */
class SyncClient(private val getSelectedUser: JsonMapper) {
    /**
     * Null when getSelectedUser gives no user; otherwise that user's own id.
     */
    operator fun invoke(): IdentityUserId? = getSelectedUser()?.getUserId()

    /** The selected user's id, read when the flow is collected (a new collection reads it again). */
    fun observeSelectedUserId(): Flow<IdentityUserId?> = flow { emit(invoke()) }
}
