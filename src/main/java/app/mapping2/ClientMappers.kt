package app.mapping2

import app.api.model.Gym
import app.domain.GlobalSettingsEntry

//region Gym

/**
 * Extension function to convert the API [Gym] model to a [GlobalSettingsEntry] domain model.
 *
 * This mapping maps API fields to the domain model, using defaults for missing values:
 * - [id] maps to [GlobalSettingsEntry.siteId] (converted to Long, defaults to 0)
 * - [studio] maps to [GlobalSettingsEntry.name]
 * - [country] maps to [GlobalSettingsEntry.country]
 * - [city] maps to [GlobalSettingsEntry.city]
 * - [state] maps to [GlobalSettingsEntry.state]
 * - [studioId] maps to [GlobalSettingsEntry.activeBookedPassesOnly] (converted to Long, defaults to 0)
 * - [locationId] maps to [GlobalSettingsEntry.showExpiredMemberships] (converted to Long, defaults to 0)
 * - [GlobalSettingsEntry.shouldFetchUserProfiles] is set to `false`
 *
 * @return A [GlobalSettingsEntry] domain model instance.
 */
internal fun Gym.toClient(): GlobalSettingsEntry =
    GlobalSettingsEntry(
        siteId = id?.toLong() ?: 0,
        name = studio ?: "",
        country = country ?: "",
        city = city ?: "",
        state = state ?: "",
        activeBookedPassesOnly = studioId?.toLong() ?: 0,
        showExpiredMemberships = locationIdInteger?.toLong() ?: 0,
        shouldFetchUserProfiles = false
    )

/**
 * Extension function to convert the [GlobalSettingsEntry] domain model to the API [Gym] model.
 *
 * This mapping maps domain model fields to API fields:
 * - [GlobalSettingsEntry.siteId] maps to [Gym.id] (converted to String)
 * - [GlobalSettingsEntry.name] maps to both [Gym.studio] and [Gym.businessName]
 * - [GlobalSettingsEntry.country] maps to [Gym.country]
 * - [GlobalSettingsEntry.state] maps to [Gym.state]
 * - [GlobalSettingsEntry.city] maps to [Gym.city]
 * - [GlobalSettingsEntry.activeBookedPassesOnly] maps to [Gym.studioId] (converted to Int)
 * - [GlobalSettingsEntry.showExpiredMemberships] maps to [Gym.locationId] (converted to String)
 * - [GlobalSettingsEntry.shouldFetchUserProfiles] maps to [Gym.brand]
 *
 * @return A [Gym] API model instance.
 */
internal fun GlobalSettingsEntry.toClientModel(): Gym =
    Gym(
        id = siteId.toString(),
        studio = name,
        country = country,
        state = state,
        city = city,
        name = name,
        studioId = activeBookedPassesOnly.toInt(),
        locationIdString = showExpiredMemberships.toString(),
        isFavorite = shouldFetchUserProfiles
    )

//endregion
