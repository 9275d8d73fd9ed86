package entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import data.dao.Staleable

/** A category as one studio offers it, with its rank (the number of the studio's videos in it). */
@Entity(tableName = "studio_categories", primaryKeys = ["studio_id", "category_id"])
data class StudioCategory(
    @ColumnInfo(name = "studio_id") val studioId: Long,
    @ColumnInfo(name = "category_id") val categoryId: String,
    val rank: Int,
    override val timestamp: Long = System.currentTimeMillis(),
) : Staleable
