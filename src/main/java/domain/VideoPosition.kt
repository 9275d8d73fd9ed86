/*
 * Every case exposes videoId through the abstract property, so callers read it without matching;
 * only Timestamp holds a position.
 */
package domain

/** Where a member last left a video: at its start, at its end, or at a position in milliseconds. */
sealed class VideoPosition {
    abstract val videoId: String

    data class Start(override val videoId: String) : VideoPosition()

    data class End(override val videoId: String) : VideoPosition()

    data class Timestamp(override val videoId: String, val position: Long) : VideoPosition()
}
