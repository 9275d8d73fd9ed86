/*
 * Stores a member's site as a row: the connect client id is unwrapped, and the site id and site
 * client id are narrowed to Int with toInt().
 */
package app.mapping

import app.domain.LocationItem
import app.entity.UserSiteEntity

object UserSiteMapper {
    /** Typed ids are stored as their raw values. */
    fun toEntity(userSite: LocationItem): UserSiteEntity = UserSiteEntity(
        id = userSite.id,
        connectUserId = userSite.clientId.value,
        siteId = userSite.siteId.value.toInt(),
        siteName = userSite.siteName,
        siteClientId = userSite.clientIdFromSite.value.toInt(),
    )
}
