package app.mapping1

import app.data.entity.LocationEntity
import app.domain.GlobalSettingsEntry

/** The entry's fields under the row's column names, as GlobalSettingsEntry.toClientModel names them for a gym. */
fun GlobalSettingsEntry.toLocationEntity(): LocationEntity = LocationEntity(
    id = siteId,
    locationName = name,
    country = country,
    city = city,
    state = state,
    siteId = activeBookedPassesOnly,
    locationId = showExpiredMemberships,
    isFavorite = shouldFetchUserProfiles,
)
