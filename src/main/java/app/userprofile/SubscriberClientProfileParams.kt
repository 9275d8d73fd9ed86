package app.userprofile

import app.domain.SiteId
import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** Whose client profile at which site is read; localOnly reads stored data only. */
data class SubscriberClientProfileParams(
    val userId: IdentityUserId,
    val siteId: SiteId,
    val localOnly: Boolean = false,
)
