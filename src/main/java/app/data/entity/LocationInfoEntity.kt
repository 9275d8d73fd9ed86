/*
 * A gym's row in the Room cache. Its timestamp also dates the LocationInfoWithGroups built on it,
 * so the groups count as exactly as fresh as the gym.
 */
package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import data.dao.Staleable

/** A gym's details, keyed by the gym id. */
@Entity(tableName = "wap_location_info")
data class LocationInfoEntity(
    @PrimaryKey val id: Int,
    @ColumnInfo(name = "site_id") val siteId: Int,
    @ColumnInfo(name = "location_id") val locationId: String?,
    val name: String?,
) : Staleable {
    override var timestamp: Long = System.currentTimeMillis()
}
