/*
 * Copies six site settings into a new LocationMBOSettings and leaves its other fields at their
 * defaults.
 */
package app.api.mapping

import app.settings.SiteSettings
import com.weldaza.fma.model.LocationMBOSettings

/** A site's settings as the location's studio settings row that the app keeps for the selected location. */
fun toSiteSettings(settings: SiteSettings): LocationMBOSettings = LocationMBOSettings().apply {
    // substituteInRed is stored under the name subsInRed.
    subsInRed = settings.substituteInRed
    studioLocale = settings.studioLocale
    studioCountryCode = settings.studioCountryCode
    locationCountryCode = settings.locationCountryCode
    useRegionCurrency = settings.useRegionCurrency
    apptStartByBookTime = settings.apptStartByBookTime
}
