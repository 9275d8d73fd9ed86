/*
 * Turns the service's UserSite into the domain LocationItem, the same shape that entityToUserSite
 * rebuilds from the cache.
 */
package app.mapping3

import com.weldaza.fma.core.domain.SubscriberClientId
import com.mindbodyonline.domain.UserSite
import app.domain.LocationItem
import app.domain.SiteId
import identity.ClientId

/**
 * Raw user, site and site client ids are wrapped as typed ids.
 */
fun UserSite.toUserSite(): LocationItem {
    // The service's userId becomes the item's clientId.
    return LocationItem(
        id = id,
        clientId = ClientId.of(userId),
        siteId = SiteId.of(siteId),
        siteName = siteName,
        clientIdFromSite = SubscriberClientId.of(siteClientId),
    )
}
