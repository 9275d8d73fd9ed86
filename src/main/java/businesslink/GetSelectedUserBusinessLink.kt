/*
 * Looks up the selected user's business link at one site, converting between identity.SiteId and
 * app.domain.SiteId on the way in and on the way out.
 */
package businesslink

import app.domain.BusinessLinkRequest
import app.domain.JsonMapper
import app.time.ClockSource
import businesslinkparams.SelectedUserBusinessLinkParams
import identity.SiteId

/** The ids that link a user to their client record at one site. */
data class BusinessLinkIds(val siteId: SiteId?, val clientId: String?)

/** A user's link to a studio site. */
data class UserBusinessLink(val userId: String, val identityIds: BusinessLinkIds?)

/**
 * The business link of the selected user (signed-in user or family member) at a site: the stored
 * one, else the one their sites name ([ClockSource], which stores it); null when no user is selected
 * or the user has no client record there.
 */
class GetSelectedUserBusinessLink(
    private val getSelectedUser: JsonMapper,
    private val businessLinks: ClockSource
) {
    suspend fun execute(params: SelectedUserBusinessLinkParams): UserBusinessLink? {
        // getSelectedUser is called with Unit; with no selected user the lookup ends with null
        // before any link is asked for.
        val userId = getSelectedUser(Unit)?.getUserId() ?: return null
        val link = businessLinks.getBusinessLink(BusinessLinkRequest(userId, app.domain.SiteId(params.siteId.id), localOnly = false))
            ?: return null
        // The app.domain link is flattened into this package's plain ids: the user id text, the
        // site id and the subscriber client id.
        return UserBusinessLink(userId.value, BusinessLinkIds(SiteId(link.siteId.value), link.subscriberClientId.value))
    }
}
