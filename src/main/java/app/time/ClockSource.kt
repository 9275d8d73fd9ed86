/*
 * Resolves a user's identity ids at a site. It reads the stored business link first and falls back
 * to the user's site list. An answer from the site list is written back, so a later call for the
 * same user and site is served from the store.
 */
package app.time

import app.dao.UserBusinessLinkDao
import app.data.DataSource
import app.data.LocationListSource
import app.domain.BusinessLinkRequest
import app.identity.IdentityIds
import com.weldaza.fma.core.domain.SubscriberClientId
import kotlinx.coroutines.flow.first

/**
 * A user's business link at a site (their client id there): the stored one, else the one the user's
 * sites name, which is then stored; null when the user has no client record at that site. A
 * local-only request reads the sites with DataSource.LocalOnlySource.
 */
class ClockSource(
    private val businessLinkDao: UserBusinessLinkDao,
    private val userSites: LocationListSource,
) {
    suspend fun getBusinessLink(request: BusinessLinkRequest): IdentityIds? {
        // A stored link is returned at once, without reading the sites at all.
        businessLinkDao.getBusinessLink(request.userId.value, request.siteId.value)?.let {
            return IdentityIds(request.userId, SubscriberClientId(it.subscriberClientId), request.siteId)
        }
        // A null source leaves the choice of data source to the location list source.
        val source = if (request.localOnly) DataSource.LocalOnlySource else null
        // Only the first emission of the locations flow is read. A site missing from it yields
        // null, and nothing is stored.
        val site = userSites.getLocations(source).first().firstOrNull { it.siteId == request.siteId }
            ?: return null
        return IdentityIds(request.userId, site.clientIdFromSite, request.siteId)
            .also { businessLinkDao.replaceBusinessLink(it) }
    }
}
