/*
 * A service category keyed by category and site together, so one category id can appear once per
 * site; its timestamp dates it for Staleable.
 */
package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import data.dao.Staleable

@Entity(tableName = "service_categories", primaryKeys = ["category_id", "site_id"])
data class ServiceCategory(
    @ColumnInfo(name = "category_id") val categoryId: Long,
    @ColumnInfo(name = "site_id") val siteId: Long,
    val type: String?,
    val name: String?,
) : Staleable {
    override var timestamp: Long = System.currentTimeMillis()
}
