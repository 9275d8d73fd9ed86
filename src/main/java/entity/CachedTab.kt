/*
 * A cached tab of a site's app. The key pairs site and tab, so the same tab id can be stored once
 * for each site.
 */
package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import data.dao.Staleable

@Entity(tableName = "subscriber_tab", primaryKeys = ["site_id", "tab_id"])
data class CachedTab(
    @ColumnInfo(name = "tab_id") val tabId: Int,
    @ColumnInfo(name = "consumer_mode_name") val consumerModeName: String?,
    @ColumnInfo(name = "sort_order") val sortOrder: Int,
    @ColumnInfo(name = "is_reservation") val isReservation: Boolean,
    @ColumnInfo(name = "is_enrollment") val isEnrollment: Boolean,
    @ColumnInfo(name = "is_appointment") val isAppointment: Boolean,
    @ColumnInfo(name = "type_group_ids") val typeGroupIds: List<Int>?,
    @ColumnInfo(name = "tab_data") val tabData: String?,
    @ColumnInfo(name = "site_id") val siteId: Long,
) : Staleable {
    /**
     * Declared in the body, so it is left out of equals, hashCode and copy, yet Room still stores
     * it as a column; it defaults to the creation time.
     */
    override var timestamp: Long = System.currentTimeMillis()
}
