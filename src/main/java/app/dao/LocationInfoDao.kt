/*
 * Saves and reads gym location info together with its groups. saveLocationInfo maps a remote
 * GymInfo into an info row, link rows and promo group rows, and replaces what was stored for that
 * gym inside one transaction. Reads return LocationInfoWithGroups, which Room assembles from
 * several queries, so they also run under @Transaction.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.data.entity.LocationGroupEntity
import app.data.entity.LocationInfoEntity
import app.data.entity.LocationInfoWithGroups
import app.data.entity.PromoGroupEntity
import app.mapping3.toLocationGroupEntity
import app.mapping3.toLocationInfoEntity
import app.mapping3.toPromoGroupEntity
import app.remote.model.GymInfo
import kotlinx.coroutines.flow.Flow

@Dao
abstract class LocationInfoDao : BaseDao<LocationInfoEntity>() {
    private val tableName = TABLE_NAME

    /**
     * Returns null when no info row has this id.
     */
    @Query("SELECT * FROM $TABLE_NAME WHERE id = :gymId")
    @Transaction
    abstract suspend fun getInfo(gymId: Int): LocationInfoWithGroups?

    @Query("SELECT * FROM $TABLE_NAME WHERE id = :gymId")
    @Transaction
    abstract fun observeInfo(gymId: Int): Flow<LocationInfoWithGroups>

    /**
     * REPLACE makes a row with a conflicting key overwrite the stored one instead of failing, so
     * saving the same gym twice updates it in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE )
    abstract suspend fun insertInfo(info: LocationInfoEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertGroups(groups: List<PromoGroupEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertGroupRows(groups: List<LocationGroupEntity>)

    @Query("DELETE FROM wap_promo_groups where promo_group_gym_id = :gymId")
    abstract suspend fun deletePromoGroups(gymId: Int): Int

    @Query("DELETE FROM wap_location_info_links where location_info_id = :gymId")
    abstract suspend fun deleteLinks(gymId: Int): Int

    @Transaction
    suspend fun saveLocationInfo(gymInfo: GymInfo) {
        insertInfo(gymInfo.toLocationInfoEntity())
        // Deleting this gym's old rows before inserting means groups the remote no longer lists do
        // not linger, and the enclosing transaction keeps observers from seeing the gap between
        // the delete and the insert.
        deletePromoGroups(gymInfo.id)
        // Link rows for this gym are removed before the new group rows are inserted.
        deleteLinks(gymInfo.id)
        insertGroupRows(gymInfo.groups.map { it.toLocationGroupEntity(gymInfo.id) })
        insertGroups(gymInfo.info.promoGroups.map {
            it.toPromoGroupEntity(gymInfo.id)
        })
    }

    companion object {
        private const val TABLE_NAME = "wap_location_info"
    }
}
