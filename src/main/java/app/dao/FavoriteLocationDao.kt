/*
 * Persists favorite location ids. Each id is wrapped in a FavoriteLocationEntity and all are
 * inserted in one base-DAO call; the full list is read back together, and favorites are removed
 * one at a time by wap_location_id.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Query
import app.data.entity.FavoriteLocationEntity

@Dao
abstract class FavoriteLocationDao : BaseDao<FavoriteLocationEntity>() {
    private val tableName = TABLE_NAME

    @Query("SELECT * FROM $TABLE_NAME")
    abstract suspend fun getFavorites(): List<FavoriteLocationEntity>

    @Query("DELETE FROM $TABLE_NAME WHERE wap_location_id=:id")
    abstract suspend fun deleteFavorite(id: Long)

    suspend fun insertFavorites(ids: List<Long>) {
        ids.map { FavoriteLocationEntity(it) }.let { insertAll(it) }
    }

    companion object {
        private const val TABLE_NAME = "favorite_wap_location_id"
    }
}
