/*
 * Stores one link row per identity user and site, so a user maps to a single client at each site.
 */
package app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import data.dao.Staleable

/** Links an identity user (id) to a client at a site. */
@Entity(tableName = "user_business_link", primaryKeys = ["id", "site_id"])
data class UserBusinessLinkEntity(
    val id: String,
    @ColumnInfo(name = "site_id") val siteId: Long,
    @ColumnInfo(name = "subscriber_client_id") val subscriberClientId: String,
) : Staleable {
    override var timestamp: Long = System.currentTimeMillis()
}
