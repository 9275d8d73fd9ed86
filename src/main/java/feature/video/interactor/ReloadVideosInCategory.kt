package feature.video.interactor

import domain.TrackingClient
import model.CategoryRequest
import usecase.AsyncPredicate

/**
 * Reloads videos that exist in a specified [CategoryRequest] with the given [TrackingClient].
 */
class ReloadVideosInCategory(
    private val virtualWellnessRepository: TrackingClient,
) : AsyncPredicate<CategoryRequest?, Unit> {
    override suspend fun execute(param: CategoryRequest?) {
        // A null request throws IllegalArgumentException. A non-null one always reloads its
        // category.
        param?.also {
            virtualWellnessRepository.reloadCategory(it.categoryId)
        } ?: throw IllegalArgumentException()
    }
}
