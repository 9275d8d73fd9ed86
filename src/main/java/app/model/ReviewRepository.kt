/*
 * Contract for reading review ratings and the user's relation to a review, and for liking or
 * unliking a review by id.
 */
package app.model

import com.mindbodyonline.domain.Rating
import com.mindbodyonline.domain.UserRelationToReview

interface ReviewRepository {
	suspend fun getRatings(): List<Rating>
	suspend fun getRating(reviewId: Long): Rating
	suspend fun getUserReviewRelation(reviewId: Long): UserRelationToReview
	suspend fun likeReview(reviewId: Long)
	suspend fun unlikeReview(reviewId: Long): Unit
}
