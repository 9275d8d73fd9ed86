/*
 * Reduces ExoPlayer's two separate signals, the playWhenReady flag and the playback state
 * constant, to the single state the app's playback UI uses.
 */
package mapper

import com.google.android.exoplayer2.Player
import playback.PlaybackState

/**
 * The state that the player's playWhenReady (the receiver) and its [playbackState] (one of
 * Player.STATE_*) stand for: a ready player plays only while playing is requested.
 */
fun Boolean.toPlaybackState(playbackState: Int): PlaybackState = when (playbackState) {
    Player.STATE_BUFFERING -> PlaybackState.Buffering
    // For example, READY with playWhenReady false gives Paused. STATE_IDLE and any other constant
    // fall to Idle.
    Player.STATE_READY -> if (this) PlaybackState.Playing else PlaybackState.Paused
    Player.STATE_ENDED -> PlaybackState.Ended
    else -> PlaybackState.Idle
}
