/*
 * Turns each callback-based reviews service call into a suspending ReviewRepository method. Every
 * method suspends and passes the service two lambdas: one resumes with the result, the other
 * resumes with the exception. Failures therefore surface at the caller as thrown exceptions rather
 * than callbacks.
 */
package app.remote

import app.model.ReviewRepository
import app.service.ReviewsService
import com.mindbodyonline.domain.Rating
import com.mindbodyonline.domain.UserRelationToReview
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

internal class ReviewsRemoteDataSource(
    private val reviewsService: ReviewsService,
) : ReviewRepository {
    /**
     * The service's result is turned into a List with asList before it is returned.
     */
    override suspend fun getRatings(): List<Rating> {
        return suspendCancellableCoroutine { cont ->
            reviewsService.getRatings(
                response = { cont.resume(it.asList()) },
                error = { cont.resumeWithException(it) }
            )
        }
    }

    override suspend fun getRating(reviewId: Long): Rating {
        return suspendCancellableCoroutine { cont ->
            reviewsService.getRating(
                reviewId = reviewId,
                response = { cont.resume(it) },
                error = { cont.resumeWithException(it) }
            )
        }
    }

    /**
     * Returns the service's UserRelationToReview for the given review unchanged.
     */
    override suspend fun getUserReviewRelation(reviewId: Long): UserRelationToReview {
        return suspendCancellableCoroutine { cont ->
            reviewsService.getUserRelationToReview(
                reviewId = reviewId,
                response = { cont.resume(it) },
                error = { cont.resumeWithException(it) }
            )
        }
    }

    /**
     * Like and unlike ignore any success payload and resume with Unit, so they only report
     * completion or throw.
     */
    override suspend fun likeReview(reviewId: Long) {
        return suspendCancellableCoroutine { cont ->
            reviewsService.likeReview(
                reviewId = reviewId,
                response = { cont.resume(Unit) },
                error = { cont.resumeWithException(it) }
            )
        }
    }

    override suspend fun unlikeReview(reviewId: Long) {
        return suspendCancellableCoroutine { cont ->
            reviewsService.unlikeReview(
                reviewId = reviewId,
                response = { cont.resume(Unit) },
                error = { cont.resumeWithException(it) }
            )
        }
    }
}
