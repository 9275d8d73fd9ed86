/*
 * In-memory SiteDataStore that keeps three separate maps keyed by integer site id, one each for
 * BillingInfo2 lists, ProfileFields and LiabilityWaiver. Each save replaces the previous value for
 * that site, and each get returns null until a save for that site has happened.
 */
package app.dao

import app.domain.BillingInfo2
import app.domain.LiabilityWaiver
import app.domain.ProfileFields

/**
 * Callers may pass maps in to pre-seed data; by default all three maps start empty.
 */
class SiteSettingsStore(
    private val referralTypesBySite: MutableMap<Int, List<BillingInfo2>> = mutableMapOf(),
    private val requiredFieldsBySite: MutableMap<Int, ProfileFields> = mutableMapOf(),
    private val liabilityWaiversBySite: MutableMap<Int, LiabilityWaiver> = mutableMapOf()
) : SiteDataStore {

    override suspend fun saveItems(siteId: Int, items: List<BillingInfo2>) {
        // Stores the caller's list reference as is, so later changes to a mutable list show up
        // here.
        referralTypesBySite[siteId] = items
    }

    override suspend fun getItems(siteId: Int): List<BillingInfo2>? {
        return referralTypesBySite[siteId]
    }

    override suspend fun saveConfig(siteId: Int, item: ProfileFields) {
        requiredFieldsBySite[siteId] = item
    }

    override suspend fun getSiteConfig(siteId: Int): ProfileFields? {
        return requiredFieldsBySite[siteId]
    }

    override suspend fun saveSite(siteId: Int, item: LiabilityWaiver) {
        liabilityWaiversBySite[siteId] = item
    }

    override suspend fun getSite(siteId: Int): LiabilityWaiver? {
        return liabilityWaiversBySite[siteId]
    }
}
