/*
 * Resolves IdentityIds for a user at a site; the source is required.
 */
package app.data

import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import app.identity.IdentityIds
import app.domain.SiteId

interface UserSiteInfoSource {

    suspend fun getUserSiteInfo(
        userId: IdentityUserId,
        siteId: SiteId,
        source: DataSource,
    ): IdentityIds
}
