package domain

import java.util.Date

/** A video of a studio's library; [duration] in seconds. */
data class Video(
    val id: String,
    val studioId: Long,
    val name: String,
    val description: String,
    val createdAt: Date,
    val updatedAt: Date,
    val sizeInBytes: Long,
    val duration: Int,
    val videoUrl: String,
    val thumbnailUrl: String?,
    val posterUrl: String,
    val width: Int,
    val height: Int,
    val aspectRatio: Float,
    val language: String,
    val category: VideoCategory,
    val placeholder: PlaybackToken,
)
