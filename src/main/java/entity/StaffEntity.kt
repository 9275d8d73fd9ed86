/*
 * A site's staff member, cached with nullable names, image and bio. The id-and-site key lets one
 * staff id appear at several sites.
 */
package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import data.dao.Staleable

/** A cached staff member of one site. */
@Entity(tableName = "staff", primaryKeys = ["id", "site_id"])
data class StaffEntity(
    val id: Long,
    @ColumnInfo(name = "site_id") val siteId: String,
    @ColumnInfo(name = "first_name") val firstName: String?,
    @ColumnInfo(name = "last_name") val lastName: String?,
    @ColumnInfo(name = "image_url") val imageUrl: String?,
    val bio: String?,
) : Staleable {
    /**
     * A body property, left out of equality and copy.
     */
    override var timestamp: Long = System.currentTimeMillis()
}
