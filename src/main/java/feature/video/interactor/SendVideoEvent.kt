/*
 * Sends one event through the client and wraps the outcome in a Result: the event on success, the
 * failure's value otherwise.
 */
package feature.video.interactor

import app.core.common.Result
import domain.VideoEvent
import domain.SendEventResult
import domain.TrackingClient
import usecase.AsyncPredicate

/**
 * Sends a video event via the given [TrackingClient].
 */
class SendVideoEvent(
    private val virtualWellnessRepository: TrackingClient,
) : AsyncPredicate<VideoEvent?, Result<VideoEvent>> {
    override suspend fun execute(param: VideoEvent?): Result<VideoEvent> {
        param?.also { event ->
            virtualWellnessRepository.sendEvent(event)?.also { result ->
                return when (result) {
                    SendEventResult.Sent -> Result.success(event)
                    is SendEventResult.Failed -> Result.failure(result.value)
                }
            }
        }
        // Reached for a null event or a null client result; both throw IllegalStateException.
        error("No event provided")
    }
}
