/*
 * A purchase row keyed by id and user_id together, so the same id may repeat for other users.
 * site_id is nullable, matching the column that the migration from 23 to 24 adds.
 */
package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import data.dao.Staleable

/** A purchase of a user at a site. */
@Entity(tableName = "purchase_history", primaryKeys = ["id", "user_id"])
data class PurchaseHistory(
    val id: Long,
    @ColumnInfo(name = "user_id") val userId: String,
    @ColumnInfo(name = "site_id") val siteId: String?,
    val name: String?,
    @ColumnInfo(name = "start_date") val startDate: String?,
    @ColumnInfo(name = "end_date") val endDate: String?,
) : Staleable {
    override var timestamp: Long = System.currentTimeMillis()
}
