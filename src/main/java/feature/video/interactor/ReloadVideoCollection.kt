package feature.video.interactor

import domain.TrackingClient
import usecase.AsyncPredicate

/**
 * Reloads the entire video collection (both featured and general) from the given repository.
 */
class ReloadVideoCollection(
    private val virtualWellnessRepository: TrackingClient,
) : AsyncPredicate<Unit, Int> {
    override suspend fun execute(param: Unit): Int {
        // Featured videos reload before all videos. The result adds both returned counts.
        return virtualWellnessRepository.reloadFeaturedVideos() + virtualWellnessRepository.reloadAllVideos()
    }
}
