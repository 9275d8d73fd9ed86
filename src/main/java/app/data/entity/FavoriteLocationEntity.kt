/*
 * Marks one location id as a favorite, one row per id, with a creation timestamp for staleness.
 */
package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import data.dao.Staleable

@Entity(tableName = "favorite_wap_location_id")
data class FavoriteLocationEntity(
    @PrimaryKey @ColumnInfo(name = "wap_location_id") val wapLocationId: Long,
) : Staleable {
    override var timestamp: Long = System.currentTimeMillis()
}
