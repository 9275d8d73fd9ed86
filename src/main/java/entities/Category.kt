package entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import data.dao.Staleable

/** A video category of the video library (its names and icon), cached in the video database. */
@Entity(tableName = "categories")
data class Category(
    @PrimaryKey val id: String,
    val name: String,
    val description: String,
    @ColumnInfo(name = "icon_name") val iconName: String,
    override val timestamp: Long = System.currentTimeMillis(),
) : Staleable
