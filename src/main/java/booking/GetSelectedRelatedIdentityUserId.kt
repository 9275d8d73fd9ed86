package booking

import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import identity.UserIdentityInfo
import session.ClientSession

/** The selected user's id when a related user (family member) is selected, else null. */
class GetSelectedRelatedIdentityUserId(private val session: ClientSession) {
    fun get(): IdentityUserId? = (session.selectedUser as? UserIdentityInfo.RelatedUserItem)?.id
}
