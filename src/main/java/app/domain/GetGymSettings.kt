/*
 * Turns the gym info from ConfigRepository into GymSettings, either once through a suspending call
 * or as a Flow that converts each emitted value.
 */
package app.domain

import app.config.ConfigRepository
import app.usecase.GymSettings
import app.usecase.UseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GetGymSettings(
    private val getSelectedGymInfo: ConfigRepository,
) : UseCase<Unit, GymSettings> {
    suspend fun asSuspending(): GymSettings = getSelectedGymInfo.getGymInfo().toGymSettings()

    override operator fun invoke(params: Unit): Flow<GymSettings> {
        return getSelectedGymInfo().map { it.toGymSettings() }
    }
}
