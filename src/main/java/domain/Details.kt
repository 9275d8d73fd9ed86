package domain

import media.PlaybackToken

/** A home card's video: its id, image, difficulty, title, instructor, category and length. */
data class Details(
    val videoId: String,
    val imageUrl: String?,
    val difficulty: PlaybackToken,
    val title: String,
    val instructorName: String,
    val categoryName: String,
    val durationInSeconds: Long,
)
