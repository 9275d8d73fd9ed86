/*
 * Caches a province by id with its country; columns take the property names, such as countryCode.
 */
package app.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import data.dao.Staleable

@Entity(tableName = "province")
data class ProvinceEntity(
    @PrimaryKey val id: Int,
    val name: String?,
    val code: String?,
    val countryCode: String?,
    val countryId: Int,
) : Staleable {
    override var timestamp: Long = System.currentTimeMillis()
}
