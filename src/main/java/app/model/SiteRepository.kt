/*
 * Contract for data fetched per site id: liability waiver, required profile fields and referral
 * types.
 */
package app.model

import app.domain.BillingInfo2
import app.domain.LiabilityWaiver
import app.domain.ProfileFields

interface SiteRepository {
    suspend fun fetchSite(siteId: Int): LiabilityWaiver
    suspend fun fetchSiteSettings(siteId: Int): ProfileFields
    suspend fun fetchReferralTypes(siteId: Int): List<BillingInfo2>
}
