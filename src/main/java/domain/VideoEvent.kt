package domain

import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * A playback event of a video that the server tracks: what happened ([label], e.g. "play"), when,
 * in which zone, and how many minutes had been watched.
 */
data class VideoEvent(
    val videoId: String,
    val label: String,
    val date: ZonedDateTime,
    val durationMinutes: Int,
    val zone: ZoneId,
)
