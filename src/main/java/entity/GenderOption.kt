/*
 * A gender option cached per site; the site-and-id key lets the same option id occur at several
 * sites.
 */
package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import data.dao.Staleable

@Entity(tableName = "genderOptions", primaryKeys = ["site_id", "id"])
data class GenderOption(
    val id: Int,
    @ColumnInfo(name = "site_id") val siteId: Int,
    @ColumnInfo(name = "gender_option_name") val name: String?,
    @ColumnInfo(name = "is_active") val isActive: Boolean,
    @ColumnInfo(name = "is_system") val isSystem: Boolean,
) : Staleable {
    /**
     * A body property, so rows that differ only in timestamp still compare equal.
     */
    override var timestamp: Long = System.currentTimeMillis()
}
