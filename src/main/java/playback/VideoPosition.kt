/*
 * Tells the player screen where to start a video; only Resume carries data, the position in
 * milliseconds.
 */
package playback

/** Where the player screen starts a video: from the start, resumed at [Resume.millis], or ended. */
sealed class VideoPosition {
    object Start : VideoPosition()

    data class Resume(val millis: Long) : VideoPosition()

    object Ended : VideoPosition()

    override fun toString(): String = javaClass.simpleName
}
