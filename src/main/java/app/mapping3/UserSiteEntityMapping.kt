package app.mapping3

import app.domain.LocationItem
import app.domain.SiteId
import app.entity.UserSiteEntity
import com.weldaza.fma.core.domain.SubscriberClientId
import identity.ClientId

/**
 * A cached user site back as the domain site, the reverse of app.mapping.UserSiteMapper.toEntity.
 */
fun UserSiteEntity.entityToUserSite(): LocationItem = LocationItem(
    id = id,
    clientId = ClientId.of(connectUserId.orEmpty()),
    siteId = SiteId.of(siteId.toLong()),
    siteName = siteName,
    clientIdFromSite = SubscriberClientId.of(siteClientId.toString()),
)
