package app.mapping1

import app.api.model.Gym
import app.data.entity.LocationEntity

/** Missing or non-numeric ids are stored as 0. */
fun Gym.toLocationEntity(): LocationEntity = LocationEntity(
    id = id?.toLongOrNull() ?: 0,
    locationName = name,
    country = country,
    city = city,
    state = state,
    siteId = (studioId ?: 0).toLong(),
    locationId = (locationIdInteger ?: 0).toLong(),
    isFavorite = isFavorite,
)
