package model

/**
 * A video's playback position: [position] and [duration] in milliseconds; a query that only names
 * the video (to read its stored position) leaves both at 0.
 */
data class PositionQuery(
    val videoId: String,
    val position: Long = 0,
    val duration: Long = 0,
)
