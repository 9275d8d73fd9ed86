/*
 * Reads the owner's global settings from the repository, either as a live flow or as a single
 * current value taken from the flow's first emission.
 */
package app.usecase

import app.data.GlobalSettingsRepository
import domain.SettingsBundle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/** The global settings of the app's owner, as the repository keeps them up to date. */
class FileCache(
    private val repository: GlobalSettingsRepository,
    private val getOwnerId: (Unit) -> Int,
) {
    /** The settings as they stand now. */
    suspend fun fetch(): SettingsBundle = onUpdate().first()

    /**
     * The owner id is looked up on every call, so each new flow follows whoever is the owner at
     * that moment.
     */
    fun onUpdate(): Flow<SettingsBundle> = repository.getGlobalSettings(getOwnerId(Unit))
}
