/*
 * Turns the API's optional home location into the domain SiteRef for a site and location.
 */
package app.mapping3

import app.api.model.HomeLocation
import domain.SiteRef

/** Null for no location; missing ids become 0 and missing names empty texts. */
fun HomeLocation?.toSiteRef(): SiteRef? = this?.let {
    // timeZoneId is passed on as given, null included.
    SiteRef(
        siteId = siteId ?: 0,
        locationId = locationId ?: 0,
        siteName = siteName.orEmpty(),
        locationName = locationName.orEmpty(),
        timeZoneId = timeZoneId,
    )
}
