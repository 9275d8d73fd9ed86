/*
 * Reads location lists, single gym locations and settings bundles, mostly in pairs of a Flow form
 * and a suspending one-shot form. Both forms of each pair take the same arguments, with a
 * DataSource that defaults to null.
 */
package app.data

import app.query.params.GlobalSettingsQuery
import kotlinx.coroutines.flow.Flow
import app.domain.GlobalSettingsEntry
import app.remote.model.GymInfo
import app.model.OwnerSettings
import domain.SettingsBundle

interface GlobalSettingsRepository {

    suspend fun getLocationListSuspend(
        params: GlobalSettingsQuery,
        source: DataSource? = null,
    ): List<GlobalSettingsEntry>

    /**
     * The only lookup here without a DataSource; it returns OwnerSettings rather than a
     * SettingsBundle.
     */
    suspend fun getOwnerSettings(ownerId: Int): OwnerSettings

    suspend fun getGlobalSettingsSuspend(
        ownerId: Int,
        source: DataSource? = null,
    ): SettingsBundle

    fun getLocationList(
        params: GlobalSettingsQuery,
        source: DataSource? = null,
    ): Flow<List<GlobalSettingsEntry>>

    fun getLocation(
        gymId: Int,
        source: DataSource? = null,
    ): Flow<GymInfo>

    /**
     * One-shot form of getLocation; a null source reads the cache first.
     */
    suspend fun getLocationSuspend(gymId: Int, source: DataSource? = null): GymInfo

    /**
     * Flow counterpart of getGlobalSettingsSuspend, emitting SettingsBundle values for the owner
     * id.
     */
    fun getGlobalSettings(
        ownerId: Int,
        source: DataSource? = null,
    ): Flow<SettingsBundle>
}
