package app.domain

import com.weldaza.fma.feature.authentication.domain.IdentityUserId

/** Whose business link at which site app.time.ClockSource is asked for. */
data class BusinessLinkRequest(val userId: IdentityUserId, val siteId: SiteId, val localOnly: Boolean)
