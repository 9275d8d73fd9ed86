/*
 * Review conversion: a missing reviewId throws, a missing rating becomes 0, and a missing body
 * becomes empty.
 */
package app.mapping3

import app.api.model.VisitReviewModuleData
import domain.Review

fun VisitReviewModuleData.toReview() =
    Review(
        id = reviewId ?: throw IllegalStateException("reviewId required"),
        rating = rating ?: 0,
        comment = body.orEmpty()
    )
