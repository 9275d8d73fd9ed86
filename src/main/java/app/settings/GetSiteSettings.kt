/*
 * Turns the repository's list of typed site settings into a single SiteSettings value. It takes
 * the site and the data source from the request, indexes the settings by name, and reads each
 * field through a lookup that checks its type.
 */
package app.settings

import app.core.AsyncPredicate
import config.ConfigFetcher
import app.dao.SiteSetting
import app.data.DataSource
import app.data.SiteSettingsRepository
import app.settings.request.SiteSettingsRequest

/**
 * A site's settings, read by their server names (those of the SOAP site settings: SubsInRed,
 * StudioLocale ...); without a request, the selected account's site. A setting the site lacks reads
 * as empty, zero or false.
 */
class GetSiteSettings(
    private val siteSettingsRepository: SiteSettingsRepository,
    private val getSelectedSiteId: ConfigFetcher,
) : AsyncPredicate<SiteSettingsRequest, SiteSettings> {

    override suspend fun invoke(param: SiteSettingsRequest?): SiteSettings {
        // With no request, the selected site id from the config is used, turned into a string.
        val siteId = param?.siteId ?: getSelectedSiteId().value.toString()
        // LocalOnlySource is the network read in the repositories here.
        val source = if (param?.useCache == false) DataSource.LocalOnlySource else DataSource.CachedSource
        // associateBy keeps the last setting when two share a name.
        val settings = siteSettingsRepository.getSiteSettings(siteId, source).associateBy { it.name }
        // A setting of the wrong type reads like a missing one. For example, StudioLocale stored
        // as an IntSiteSetting gives an empty string.
        fun text(name: String) = (settings[name] as? SiteSetting.StringSiteSetting)?.value.orEmpty()
        fun number(name: String) = (settings[name] as? SiteSetting.IntSiteSetting)?.value ?: 0
        fun flag(name: String) = (settings[name] as? SiteSetting.BooleanSiteSetting)?.value ?: false
        // Each name is matched exactly, case included; a misspelt name always yields the default.
        return SiteSettings(
            siteId = siteId,
            studioLocale = text("StudioLocale"),
            studioCountryCode = text("StudioCountryCode"),
            useRegionCurrency = number("UseRegionCurrency"),
            locationCountryCode = text("LocationCountryCode"),
            apptRequestsOnly = flag("ApptRequestsOnly"),
            apptStartByBookTime = flag("ApptStartByBookTime"),
            substituteInRed = flag("SubsInRed"),
            clientDocumentsEnabled = flag("ClientDocumentsEnabled"),
            allowNewClientsToCreateAccounts = flag("AllowNewClientsToCreateAccounts"),
            classSignInWindowMin = number("ClassSignInWindowMin"),
            classSelfSignInLookAheadMin = number("ClassSelfSignInLookAheadMin"),
        )
    }

    /** The same read under the name the start-up calls it by. */
    suspend fun fetch(param: SiteSettingsRequest?): SiteSettings = invoke(param)
}
