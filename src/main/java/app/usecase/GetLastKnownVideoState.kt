/*
 * Maps the repository's last-known position of a video onto the player's own position type.
 */
package app.usecase

import domain.TrackingClient
import model.PositionQuery
import playback.VideoPosition
import usecase.AsyncPredicate

/** Where the member last left the video of the query, as the player screen starts it. */
class GetLastKnownVideoState(
    private val virtualWellnessRepository: TrackingClient,
) : AsyncPredicate<PositionQuery, VideoPosition> {
    /**
     * The when has no else branch, so it covers every domain position. Start maps to Start, End
     * maps to Ended, and a timestamp resumes at its stored position.
     */
    override suspend fun execute(param: PositionQuery): VideoPosition =
        when (val position = virtualWellnessRepository.getLastKnownVideo(param.videoId)) {
            is domain.VideoPosition.Start -> VideoPosition.Start
            is domain.VideoPosition.End -> VideoPosition.Ended
            is domain.VideoPosition.Timestamp -> VideoPosition.Resume(position.position)
        }
}
