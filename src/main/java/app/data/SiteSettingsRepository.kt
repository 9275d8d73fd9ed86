/*
 * Reads a site's settings once with a required source, or as a Flow whose source defaults to null.
 */
package app.data

import kotlinx.coroutines.flow.Flow
import app.dao.SiteSetting

interface SiteSettingsRepository {

    suspend fun getSiteSettings(siteId: String, source: DataSource): List<SiteSetting>

    fun getSiteSettingsFlow(siteId: String, source: DataSource? = null): Flow<List<SiteSetting>>
}
