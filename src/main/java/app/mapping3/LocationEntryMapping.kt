package app.mapping3

import app.data.entity.LocationEntity
import app.domain.GlobalSettingsEntry

/** A stored location row back as the list's entry (the inverse of toLocationEntity); no name reads as empty. */
fun LocationEntity.toEntry(): GlobalSettingsEntry = GlobalSettingsEntry(
    siteId = id,
    name = locationName.orEmpty(),
    country = country.orEmpty(),
    city = city.orEmpty(),
    state = state.orEmpty(),
    activeBookedPassesOnly = siteId,
    showExpiredMemberships = locationId,
    shouldFetchUserProfiles = isFavorite,
)
