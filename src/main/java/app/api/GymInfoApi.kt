package app.api

import app.data.DataSource
import app.data.GlobalSettingsRepository
import app.remote.model.GymInfo

/** A gym's details by its id, through the location repository: cached first, or [useCache] false for the server's. */
class GymInfoApi(private val repository: GlobalSettingsRepository) {
    // LocalOnlySource is the network read in LocationRepositoryImpl; null reads the cache first.
    suspend fun fetch(gymId: Long, useCache: Boolean): GymInfo =
        repository.getLocationSuspend(gymId.toInt(), if (useCache) null else DataSource.LocalOnlySource)
}
