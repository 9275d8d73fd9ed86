/*
 * Maps each emission of the selected gym's config to a location mode, so collectors see the change
 * whenever the config changes.
 */
package clientinfo

import app.config.ConfigRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Whether the selected gym shows where its classes are held (its map and location). */
class GetLocationMode(private val getSelectedGymInfo: ConfigRepository) {
    /**
     * Enabled unless hideMap is exactly true, so missing settings or a null hideMap still enable
     * the map.
     */
    operator fun invoke(): Flow<LocationMode> =
        getSelectedGymInfo().map { LocationMode(isEnabled = it.settings?.hideMap != true) }
}

data class LocationMode(val isEnabled: Boolean)
