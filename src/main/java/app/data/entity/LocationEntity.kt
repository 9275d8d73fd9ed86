/*
 * A location cached by Room under its own id, with the site and location ids it belongs to and a
 * favorite flag; its timestamp dates the object for Staleable.
 */
package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import data.dao.Staleable

@Entity(tableName = "wap_location")
data class LocationEntity(
    @PrimaryKey val id: Long,
    @ColumnInfo(name = "location_name") val locationName: String?,
    val country: String?,
    val city: String?,
    val state: String?,
    @ColumnInfo(name = "site_id") val siteId: Long,
    @ColumnInfo(name = "location_id") val locationId: Long,
    @ColumnInfo(name = "is_favorite") val isFavorite: Boolean,
) : Staleable {
    override var timestamp: Long = System.currentTimeMillis()
}
