/*
 * Sends a single view event for a video and emits the sender's result as a one-item flow.
 */
package app.usecase

import app.core.common.Result
import domain.VideoEvent
import feature.video.interactor.SendVideoEvent
import java.time.ZoneId
import java.time.ZonedDateTime
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Reports that the member opened a video (a "view" event) once, with the server's answer. */
class TrackVideoEvents(
    private val sendVideoEvent: SendVideoEvent,
) {
    operator fun invoke(videoId: String): Flow<Result<VideoEvent>> = flow {
        // The same zone stamps the time and travels with the event, so the timestamp and its zone
        // always agree.
        val zone = ZoneId.systemDefault()
        emit(sendVideoEvent(VideoEvent(videoId, "view", ZonedDateTime.now(zone), 0, zone)))
    }
}
