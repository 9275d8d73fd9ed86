/*
 * Exposes the player's play-when-ready flag and playback state as a stream of PlaybackState
 * values: the current state first, then one value per change, until collection stops.
 */
package feature.video.interactor

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import domain.PlaybackState
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import mapper.toPlaybackState
import usecase.UseCase

/**
 * Observes the video playback state of the currently attached [ExoPlayer] instance.
 */
class GetVideoPlayerStateFlow(
    private val videoPlayer: ExoPlayer,
) : UseCase<Unit, PlaybackState> {

    override fun invoke(param: Unit): Flow<PlaybackState> = callbackFlow {
        // Emitted before registering, so collectors get a value without waiting for a change.
        trySend(videoPlayer.playWhenReady.toPlaybackState(videoPlayer.playbackState))

        val listener = object : Player.Listener {
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                // Each callback supplies only one input, so the other is read from the player at
                // that moment.
                trySend(playWhenReady.toPlaybackState(videoPlayer.playbackState))
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                trySend(videoPlayer.playWhenReady.toPlaybackState(playbackState))
            }
        }
        videoPlayer.addListener(listener)

        awaitClose { videoPlayer.removeListener(listener) }
    }
}
