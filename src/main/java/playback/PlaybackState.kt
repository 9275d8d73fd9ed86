/*
 * Lists the states the player screen tells apart, each one a single shared object.
 */
package playback

/** The video player's state as the player screen shows it. */
sealed class PlaybackState {
    /** No media is loaded, or playback stopped or failed. */
    object Idle : PlaybackState()

    object Buffering : PlaybackState()

    object Playing : PlaybackState()

    /** Ready to play, but playing is not requested. */
    object Paused : PlaybackState()

    object Ended : PlaybackState()

    /**
     * Prints the subclass's simple name, for example Paused, instead of the default hash form.
     */
    override fun toString(): String = javaClass.simpleName
}
