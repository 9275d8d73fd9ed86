package feature.video.interactor

import domain.TrackingClient
import domain.VideoPosition
import model.PositionQuery
import usecase.AsyncPredicate

/**
 * Updates the last-known [VideoPosition] of the given video in the specified [TrackingClient].
 *
 * NOTE: Timestamps of 10s and below are treated as a VideoPosition.Start.
 * The end of the video is determined by: duration - 5s.
 */
class UpdateLastKnownVideoState(
    private val virtualWellnessRepository: TrackingClient,
) : AsyncPredicate<PositionQuery?, Unit> {
    override suspend fun execute(param: PositionQuery?) {
        param?.also {
            val timestampThresh = 10000;
            val endThresh = it.duration - 5000
            // The Start range is checked first, so for videos 15s or shorter it wins over End.
            // Duration 60000 makes End start at 55000. Negative positions become Timestamp.
            val videoPosition = when (it.position) {
                in 0..timestampThresh -> VideoPosition.Start(it.videoId)
                in endThresh..Int.MAX_VALUE.toLong() -> VideoPosition.End(it.videoId)
                else -> VideoPosition.Timestamp(it.videoId, it.position)
            }
            virtualWellnessRepository.updateLastKnownVideo(videoPosition)
        }
    }

    companion object
}
