package domain

/** Which site and location something is at, with their names and the location's time zone. */
data class SiteRef(
    val siteId: Long,
    val locationId: Long,
    val siteName: String,
    val locationName: String,
    val timeZoneId: String?,
)
