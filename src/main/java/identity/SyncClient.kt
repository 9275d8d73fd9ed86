package identity

import app.domain.JsonMapper
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** The identity user id of the selected user (signed-in user or family member); null when none. */
class SyncClient(private val getSelectedUser: JsonMapper) {
    operator fun invoke(): IdentityUserId? = getSelectedUser()?.getUserId()
}
