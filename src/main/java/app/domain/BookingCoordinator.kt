/*
 * Each collection of the returned flow calls the repository again and emits one list; params are
 * ignored.
 */
package app.domain

import app.core.UseCase
import app.model.ReviewRepository
import com.mindbodyonline.domain.Rating
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The reviews the user can see, read once per collection. */
class BookingCoordinator(private val reviewRepository: ReviewRepository) : UseCase<Unit, List<Rating>> {
    override fun invoke(params: Unit?): Flow<List<Rating>> = flow { emit(reviewRepository.getRatings()) }
}
