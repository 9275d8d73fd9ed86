package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import data.dao.Staleable

@Entity(tableName = "country")
data class CountryEntity(
    @PrimaryKey val id: Int,
    val name: String?,
    val code: String?,
    @ColumnInfo(name = "phone_code") val phoneCode: String?,
) : Staleable {
    override var timestamp: Long = System.currentTimeMillis()
}
