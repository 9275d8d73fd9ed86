/*
 * One row per client and site holds the check-in id, with a write time for staleness checks.
 */
package app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import data.dao.Staleable

/** The check-in id that a site gives a client, stored as its plain value. */
@Entity(tableName = "client_assignable_id", primaryKeys = ["client_id", "site_id"])
class ClientAssignable(
    @ColumnInfo(name = "site_id") val siteId: String,
    @ColumnInfo(name = "client_id") val clientId: String,
    clientAssignableId: String?,
) : Staleable {
    @ColumnInfo(name = "check_in_id")
    val checkInId: String? = clientAssignableId

    /**
     * Set at construction; Room overwrites it with the stored value when reading a row.
     */
    override var timestamp: Long = System.currentTimeMillis()
}
