/*
 * Keyed by site and client, so each client holds a single agreement flag at each site.
 */
package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import data.dao.Staleable

/** Whether a client has agreed to a site's liability waiver. */
@Entity(tableName = "liability_waiver_agreement_state", primaryKeys = ["site_id", "client_id"])
data class LiabilityWaiverState(
    @ColumnInfo(name = "site_id") val siteId: String,
    @ColumnInfo(name = "client_id") val clientId: String,
    @ColumnInfo(name = "is_agreed") val isAgreed: Boolean,
) : Staleable {
    /**
     * Kept outside the constructor, so equality ignores when the row was written; it defaults to
     * the creation time.
     */
    override var timestamp: Long = System.currentTimeMillis()
}
