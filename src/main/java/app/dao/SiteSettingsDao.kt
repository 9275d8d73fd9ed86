/*
 * Room DAO for per-site settings. SiteSetting values are converted to and from one
 * SiteSettingEntity row type by the companion extension functions. The overridden base operations
 * and the reads all pass through that conversion. Inserts and updates use IGNORE on conflict.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.TypeConverters
import androidx.room.Update
import entity.SiteSettingEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Dao
@TypeConverters(SiteSettingEntity.SettingType.SettingTypeConverter::class)
abstract class SiteSettingsDao : BaseDao<SiteSetting>() {

    /**
     * Because insertEntry ignores conflicts, an existing row is left unchanged and -1 is returned.
     */
    override suspend fun insert(obj: SiteSetting): Long {
        return insertEntry(obj.toEntity())
    }

    override suspend fun update(obj: SiteSetting): Int {
        return updateEntry(obj.toEntity())
    }

    /**
     * Replaces all existing values by site ID with [settings].
     */
    @Transaction
    open suspend fun replaceSettings(siteId: String, settings: List<SiteSetting>) {
        // The delete runs first, so the inserts don't conflict with old rows. If two settings in
        // the list share a key, the later one is ignored. Inside the transaction, a failure rolls
        // back the delete as well.
        deleteBySite(siteId)
        settings.forEach { insert(it)}
    }

    /**
     * Removes the row whose primary key matches the entity.
     */
    override suspend fun delete(obj: SiteSetting) {
        deleteEntry(obj.toEntity())
    }

    @Delete
    protected abstract suspend fun deleteEntry(entity: SiteSettingEntity): Int

    suspend fun getAllSettings(siteId: String): List<SiteSetting> {
        return loadBySite(siteId).toSettings()
    }

    /**
     * The flow re-emits the converted list whenever Room reports a change to the table.
     */
    fun observeSettings(siteId: String): Flow<List<SiteSetting>> {
        return observeBySite(siteId).mapSetting()
    }

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    protected abstract suspend fun insertEntry(entity: SiteSettingEntity): Long

    /**
     * Inserts the entity, or updates it when the insert was ignored (-1).
     */
    protected suspend fun upsertEntry(entity: SiteSettingEntity) {
        // -1 is Room's result for an insert that the IGNORE strategy skipped, so only then is the
        // row updated.
        if (insertEntry(entity) == -1L) {
            updateEntry(entity)
        }
    }

    @Update(onConflict = OnConflictStrategy.IGNORE)
    protected abstract suspend fun updateEntry(entity: SiteSettingEntity): Int

    @Query("DELETE FROM site_settings WHERE site_id=:siteId")
    abstract suspend fun deleteBySite(siteId: String)

    @Query("SELECT * FROM site_settings WHERE site_id=:siteId")
    protected abstract suspend fun loadBySite(siteId: String): List<SiteSettingEntity>

    @Query("SELECT * FROM site_settings WHERE site_id=:siteId")
    protected abstract fun observeBySite(siteId: String): Flow<List<SiteSettingEntity>>

    private class SettingsMapCollector(
        private val collector: FlowCollector<List<SiteSetting>>,
    ): FlowCollector<List<SiteSettingEntity>> {

        // Each emitted entity list is converted in full, so one unparsable row makes the whole
        // emission fail.
        override suspend fun emit(value: List<SiteSettingEntity>) {
            collector.emit(value.toSettings())
        }
    }

    private class SettingsFlow(
        private val flow: Flow<List<SiteSettingEntity>>,
    ): Flow<List<SiteSetting>> {

        override suspend fun collect(collector: FlowCollector<List<SiteSetting>>) {
            flow.collect(SettingsMapCollector(collector))
        }
    }

    private fun Flow<List<SiteSettingEntity>>.mapSetting(): Flow<List<SiteSetting>> {
        return SettingsFlow(this)
    }

    companion object {
        private const val tableName = "site_settings"

        fun SiteSetting.toEntity(): SiteSettingEntity {
            // The when has no else branch, so it must cover every SiteSetting subtype.
            val entity = when (this) {
                is SiteSetting.IntSiteSetting -> SiteSettingEntity(siteId, name, value)
                is SiteSetting.BooleanSiteSetting -> SiteSettingEntity(siteId, name, value)
                is SiteSetting.StringSiteSetting -> SiteSettingEntity(siteId, name, value)
            }
            // The constructors take no id, so it is copied afterwards to keep the primary key for
            // update and delete.
            entity.id = id
            return entity
        }

        fun SiteSettingEntity.toSetting(): SiteSetting {
            val setting = when (type) {
                SiteSettingEntity.SettingType.STRING -> SiteSetting.StringSiteSetting(siteId, key, value)
                // toBoolean gives true only for "true", ignoring case; any other text gives false.
                SiteSettingEntity.SettingType.BOOLEAN -> SiteSetting.BooleanSiteSetting(siteId, key, value.toBoolean())
                // toInt throws NumberFormatException when the stored text is not a whole number.
                SiteSettingEntity.SettingType.INT -> SiteSetting.IntSiteSetting(siteId, key, value.toInt())
            }
            setting.id = id
            return setting
        }

        fun List<SiteSettingEntity>.toSettings(): List<SiteSetting> {
            return map { it.toSetting() }
        }
    }
}
