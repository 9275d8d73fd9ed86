package app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/** A location group of a gym (location_info_id is the gym id). */
@Entity(tableName = "wap_location_info_links", primaryKeys = ["id", "location_info_id"])
data class LocationGroupEntity(
    val id: String,
    @ColumnInfo(name = "location_info_id") val locationInfoId: Int,
    val name: String?,
)
