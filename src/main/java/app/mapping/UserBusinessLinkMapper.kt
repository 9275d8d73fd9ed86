/*
 * Stores an identity's link to a site and subscriber client as a row, with each typed id
 * unwrapped.
 */
package app.mapping

import app.entity.UserBusinessLinkEntity
import app.identity.IdentityIds

object UserBusinessLinkMapper {
    fun toEntity(businessLink: IdentityIds): UserBusinessLinkEntity = UserBusinessLinkEntity(
        id = businessLink.identityUserId.value,
        siteId = businessLink.siteId.value,
        subscriberClientId = businessLink.subscriberClientId.value,
    )
}
