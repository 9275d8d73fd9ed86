/*
 * Stores the global settings row keyed by owner id. A SettingsBundle is mapped to GlobalSettings
 * and inserted through the base DAO, then read by id either once or as a Flow that Room re-emits
 * whenever the settings table changes.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import app.data.entity.GlobalSettings
import app.mapping1.toGlobalSettings
import domain.SettingsBundle
import kotlinx.coroutines.flow.Flow

@Dao
abstract class GlobalSettingsDao : BaseDao<GlobalSettings>() {
    private val tableName = TABLE_NAME

    @Query("SELECT * FROM $TABLE_NAME where id = :ownerId")
    abstract fun observeSettings(ownerId: Int): Flow<GlobalSettings>

    @Query("SELECT * FROM $TABLE_NAME where id = :ownerId")
    abstract suspend fun getSettings(ownerId: Int): GlobalSettings

    suspend fun insertSettings(globalSettings: SettingsBundle) {
        insert(globalSettings.toGlobalSettings())
    }

    companion object {
        private const val TABLE_NAME = "wap_global_settings"
    }
}
