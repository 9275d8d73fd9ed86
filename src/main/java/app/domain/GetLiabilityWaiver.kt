/*
 * Reads the selected site id on each call and fetches that site's waiver; invoke and execute do
 * the same thing.
 */
package app.domain

import app.model.SiteRepository
import config.ConfigFetcher

/** The liability waiver of the site the user selected. */
class GetLiabilityWaiver(
    private val getSelectedSiteId: ConfigFetcher,
    private val siteRepository: SiteRepository,
) {
    suspend fun execute(): LiabilityWaiver = siteRepository.fetchSite(getSelectedSiteId().value.toInt())

    suspend operator fun invoke(): LiabilityWaiver = execute()
}
