/*
 * Loads the selected gym's info from the gym API and reads the stored gym id anew on each call.
 */
package app.config

import app.api.model.GymInfo
import app.remote.GymApi
import app.splash.domain.GymIdStorage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The info (settings, contacts) of the gym the user chose, as the gym server gives it. */
class ConfigRepository internal constructor(
    private val gymApi: GymApi,
    private val gymIdStorage: GymIdStorage,
) {
    /**
     * The stored id is narrowed to Int for the API.
     */
    suspend fun getGymInfo(): GymInfo = gymApi.getGym(gymIdStorage.selectedGymId().toInt())

    /**
     * Each collection makes a new request and emits once.
     */
    operator fun invoke(): Flow<GymInfo> = flow { emit(getGymInfo()) }
}
