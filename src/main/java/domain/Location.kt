package domain

import java.time.ZoneId

/** A studio location of a site. */
data class Location(
    val id: Int,
    val siteId: Long,
    val lastUpdated: String,
    val name: String,
    val address: Address,
    val phone: String,
    val city: String,
    val timeZone: ZoneId,
)
