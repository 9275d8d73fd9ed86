/*
 * Three suspending lookups keyed by numeric site id, none taking a DataSource.
 */
package app.data

import app.domain.BillingInfo2
import app.domain.LiabilityWaiver
import app.domain.ProfileFields

interface SiteRepository {

    suspend fun getSiteSummary(siteId: Int): LiabilityWaiver

    suspend fun getSiteInfo(siteId: Int): ProfileFields

    suspend fun getSiteStaff(siteId: Int): List<BillingInfo2>
}
