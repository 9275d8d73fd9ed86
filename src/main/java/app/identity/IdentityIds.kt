package app.identity

import app.domain.SiteId
import com.weldaza.fma.core.domain.SubscriberClientId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** The ids that link a signed-in user to a client at one site. */
data class IdentityIds(
    val identityUserId: IdentityUserId,
    val subscriberClientId: SubscriberClientId,
    val siteId: SiteId,
)
