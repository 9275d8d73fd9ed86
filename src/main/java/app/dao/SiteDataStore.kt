package app.dao

import app.domain.BillingInfo2
import app.domain.LiabilityWaiver
import app.domain.ProfileFields

/**
 * Basic interface for data access operations
 */
interface SiteDataStore {
    /**
     * Returns data for a specified [siteId]
     */
    suspend fun getSite(siteId: Int): LiabilityWaiver?

    /**
     * Returns the configuration for a specified [siteId]
     */
    suspend fun getSiteConfig(siteId: Int): ProfileFields?

    suspend fun getItems(siteId: Int): List<BillingInfo2>?

    /**
     * Saves the given [data] for a specified [siteId]
     */
    suspend fun saveSite(siteId: Int, data: LiabilityWaiver)

    /**
     * Saves the given [config] for a specified [siteId]
     */
    suspend fun saveConfig(siteId: Int, config: ProfileFields)

    /**
     * This has no default body, so every implementer must provide it alongside the single-object
     * saves.
     */
    suspend fun saveItems(siteId: Int, data: List<BillingInfo2>)
}
