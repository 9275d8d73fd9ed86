package app.domain

import com.weldaza.fma.core.domain.SubscriberClientId
import identity.ClientId

/** A site the user belongs to, with the user's client id there. */
data class LocationItem(
    val id: Long,
    val clientId: ClientId,
    val siteId: SiteId,
    val siteName: String?,
    val clientIdFromSite: SubscriberClientId,
)
