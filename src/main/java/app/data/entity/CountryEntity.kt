/*
 * A country row of the Room cache, aged through Staleable's timestamp.
 */
package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import data.dao.Staleable

@Entity(tableName = "country")
data class CountryEntity @JvmOverloads constructor(
    @PrimaryKey val id: Int,
    val name: String?,
    val code: String?,
    @ColumnInfo(name = "phone_code") val phoneCode: String? = null,
    /** Not a column of the country table: a read row counts as active. */
    @Ignore val isActive: Boolean = true,
) : Staleable {
    /**
     * Declared outside the constructor, so copy() and equals ignore it; a copy carries the current
     * time, not the original's.
     */
    override var timestamp: Long = System.currentTimeMillis()
}
