/*
 * Caches one site a user belongs to, keyed by row id, with the site's client id and name.
 */
package app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import data.dao.Staleable

@Entity(tableName = "user_site")
data class UserSiteEntity(
    @PrimaryKey val id: Long,
    @ColumnInfo(name = "connect_user_id") val connectUserId: String?,
    @ColumnInfo(name = "site_id") val siteId: Int,
    @ColumnInfo(name = "site_name") val siteName: String?,
    @ColumnInfo(name = "site_client_id") val siteClientId: Int,
) : Staleable {
    /**
     * Write time of the row, read by the staleness check.
     */
    override var timestamp: Long = System.currentTimeMillis()
}
