package businesslink

import app.dao.UserBusinessLinkDao
import app.domain.JsonMapper
import businesslinkparams.SelectedUserBusinessLinkParams
import identity.SiteId

/** The ids that link a user to their client record at one site. */
data class BusinessLinkIds(val siteId: SiteId?, val clientId: String?)

/** A user's link to a studio site. */
data class UserBusinessLink(val userId: String, val identityIds: BusinessLinkIds?)

/**
 * The stored business link of the selected user (signed-in user or family member) at a site; null
 * when no user is selected or no link is stored.
 */
class GetSelectedUserBusinessLink(
    private val getSelectedUser: JsonMapper,
    private val businessLinkDao: UserBusinessLinkDao
) {
    suspend fun execute(params: SelectedUserBusinessLinkParams): UserBusinessLink? {
        val userId = getSelectedUser(Unit)?.getUserId()?.value ?: return null
        val link = businessLinkDao.getBusinessLink(userId, params.siteId.id) ?: return null
        return UserBusinessLink(link.id, BusinessLinkIds(SiteId(link.siteId), link.subscriberClientId))
    }
}
