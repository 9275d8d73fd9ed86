package entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import data.dao.Staleable

/** A video of a studio's library, cached in the video database. */
@Entity(tableName = "videos")
data class Video(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "studio_id") val studioId: Long,
    @ColumnInfo(name = "category_id") val categoryId: String,
    @ColumnInfo(name = "category_name") val categoryName: String,
    val name: String,
    val description: String,
    @ColumnInfo(name = "created_at") val createdAt: Long,
    @ColumnInfo(name = "updated_at") val updatedAt: Long,
    @ColumnInfo(name = "size_in_bytes") val sizeInBytes: Long,
    val duration: Int,
    @ColumnInfo(name = "video_url") val videoUrl: String,
    @ColumnInfo(name = "thumbnail_url") val thumbnailUrl: String?,
    @ColumnInfo(name = "poster_url") val posterUrl: String,
    val width: Int,
    val height: Int,
    @ColumnInfo(name = "aspect_ratio") val aspectRatio: Float,
    val language: String,
    /** The video's position in the studio's library as the server lists it. */
    val position: Int,
    override val timestamp: Long = System.currentTimeMillis(),
) : Staleable
