/*
 * Each subclass carries what its dialog starts from: either the visit to review or the existing
 * review.
 */
package session

import model.Review
import model.Visit

/**
 * A request to open the review dialog: for a visit not reviewed yet, or for an existing review.
 */
sealed class ReviewRequest {
    class ForVisit(val visit: Visit) : ReviewRequest()
    class ForReview(val review: Review) : ReviewRequest()
}
