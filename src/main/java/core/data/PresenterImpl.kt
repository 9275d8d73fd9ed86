/*
 * Runs each settings fetch through the API call wrapper inside a coalesced block and turns the raw
 * values into typed settings by their runtime type. The suspend and flow entry points pick a
 * stored read, a fetch, or a stored-or-fetched read by source, and the flow forms either follow
 * the stored settings or emit once.
 */
package core.data

import app.api.model.ApiResult
import app.core.common.ApiCallWrapper
import app.core.common.CoalescenceOwner
import app.dao.SiteSetting
import app.dao.SiteSettingsDao
import app.data.DataSource
import app.data.SiteSettingsRepository
import app.remote.SettingsApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * [SiteSettingsRepository] on the server's Settings endpoint (the site in its SiteId header) and
 * the stored site settings. As in the other repositories here, NetworkOnlySource reads only the
 * stored settings and LocalOnlySource the server's; CachedSource and no source serve the stored
 * ones and ask the server only for a site that has none; another CachePolicySource asks the server
 * and keeps the answer unless it skips caching. A fetch replaces the site's stored settings.
 */
internal class PresenterImpl(
    private val settingsApi: SettingsApi,
    private val siteSettingsDao: SiteSettingsDao,
    private val apiCallWrapper: ApiCallWrapper,
    private val coalescenceOwner: CoalescenceOwner,
) : SiteSettingsRepository, CoalescenceOwner by coalescenceOwner {

    /** Concurrent fetches of one site share one request. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun getSiteSettingsNetwork(siteId: String, skipCaching: Boolean): List<SiteSetting> =
        coalesceSuspend(siteId, List::class.java as Class<List<SiteSetting>>, "getSiteSettingsNetwork", null) {
            // A result that is not a success throws IllegalStateException with the result in its
            // message, before anything is stored.
            val settings = when (val result = apiCallWrapper.execute { settingsApi.getSettings(siteId, listOf()) }) {
                is ApiResult.Success -> result.result.mapNotNull { setting ->
                    val name = setting.name ?: return@mapNotNull null
                    // Only Boolean, Int and String values are kept; a setting with any other value
                    // type, a null value or a null name is dropped, so three settings with one
                    // Double value give two.
                    when (val value = setting.value) {
                        is Boolean -> SiteSetting.booleanSetting(siteId, name, value)
                        is Int -> SiteSetting.intSetting(siteId, name, value)
                        is String -> SiteSetting.stringSetting(siteId, name, value)
                        else -> null
                    }
                }
                else -> throw IllegalStateException("Settings of site $siteId not read: $result")
            }
            // Replacing removes stored settings that the server no longer returns.
            if (!skipCaching) siteSettingsDao.replaceSettings(siteId, settings)
            // The list is returned even when skipCaching leaves the store untouched.
            settings
        }

    /**
     * Only an empty stored list triggers a fetch, so a site whose fetch returns no settings is
     * fetched again on every such call.
     */
    private suspend fun getStoredOrFetch(siteId: String): List<SiteSetting> =
        siteSettingsDao.getAllSettings(siteId).ifEmpty { getSiteSettingsNetwork(siteId, false) }

    override suspend fun getSiteSettings(siteId: String, source: DataSource): List<SiteSetting> = when (source) {
        DataSource.NetworkOnlySource -> siteSettingsDao.getAllSettings(siteId)
        DataSource.LocalOnlySource -> getSiteSettingsNetwork(siteId, false)
        DataSource.CachedSource -> getStoredOrFetch(siteId)
        is DataSource.CachePolicySource -> getSiteSettingsNetwork(siteId, source.skipCaching)
    }

    /**
     * NetworkOnlySource follows the stored settings; null and CachedSource fill the store if it is
     * empty and then follow it; every other source emits one list through getSiteSettings.
     */
    override fun getSiteSettingsFlow(siteId: String, source: DataSource?): Flow<List<SiteSetting>> = when (source) {
        DataSource.NetworkOnlySource -> siteSettingsDao.observeSettings(siteId)
        null, DataSource.CachedSource -> flow {
            // The result is dropped; the call only makes sure the store holds something before it
            // is observed.
            getStoredOrFetch(siteId)
            emitAll(siteSettingsDao.observeSettings(siteId))
        }
        else -> flow { emit(getSiteSettings(siteId, source)) }
    }
}
