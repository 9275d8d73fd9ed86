/*
 * The three cases the past-visit row switches on to choose rate, review or no action.
 */
package app.profile.model

import com.mindbodyonline.domain.Rating

/** The user's rating of a past visit: given, not yet given, or not offered (ratings off, no start time). */
sealed class RatingState {
    data class Reviewed(val rating: Rating) : RatingState()

    object NoReview : RatingState()

    object NotApplicable : RatingState()
}
