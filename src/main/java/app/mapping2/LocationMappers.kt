package app.mapping2

import app.api.model.LocationResponse
import java.time.DateTimeException
import java.time.ZoneId
import domain.Address
import domain.Location

/**
 * Converts [LocationResponse] to [Location].
 *
 * Uses safe defaults (empty string / ZoneId.systemDefault()) for non-required fields.
 *
 * @receiver The location API response model
 * @return The [Location] model
 * @throws IllegalStateException if required id, siteId, or lastUpdated fields are missing
 *
 */
internal fun LocationResponse.toLocation(): Location =
    Location(
        id = id ?: throw IllegalStateException(),
        siteId = siteId ?: throw IllegalStateException(),
        lastUpdated = lastUpdated ?: throw IllegalStateException(),
        name = name ?: "",
        address = Address(
            address = "",
            address2 = "",
            city = "",
            state = "",
            postalCode = ""
        ),
        phone = phone ?: "",
        city = city ?: "",
        timeZone = timeZoneId
            ?.let { id ->
                try {
                    // ZoneId.of throws DateTimeException for a malformed or unknown zone id.
                    ZoneId.of(id)
                } catch (e: DateTimeException) {
                    // An unreadable zone falls back to the device zone instead of failing the
                    // whole location mapping.
                    ZoneId.systemDefault()
                }
            }
            ?: ZoneId.systemDefault()
    )
