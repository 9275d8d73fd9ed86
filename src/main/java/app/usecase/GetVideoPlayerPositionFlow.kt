/*
 * Polls the player's position in an endless flow. Before each read it waits for a delay that the
 * interval calculator derives from the current position and duration.
 */
package app.usecase

import com.google.android.exoplayer2.ExoPlayer
import feature.video.interactor.IntervalCalculator
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import model.VideoProgress
import usecase.UseCase

/**
 * The playing video's position in milliseconds, reported at the intervals [intervalCalculator]
 * gives; nothing is reported while the player is not playing. Collected on the player's thread.
 */
class GetVideoPlayerPositionFlow(
    private val videoPlayer: ExoPlayer,
    private val intervalCalculator: IntervalCalculator,
) : UseCase<Unit, Long> {
    override fun invoke(param: Unit): Flow<Long> = flow {
        // The loop ends only when the collector is cancelled; delay is where that cancellation
        // takes effect.
        while (true) {
            delay(intervalCalculator(VideoProgress(videoPlayer.currentPosition, videoPlayer.duration)))
            // While paused, the delays keep running, so polling continues but nothing is emitted.
            if (videoPlayer.isPlaying) emit(videoPlayer.currentPosition)
        }
    }
}
