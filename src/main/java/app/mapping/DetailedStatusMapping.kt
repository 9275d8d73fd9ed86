/*
 * Maps a BookingState to a BookingOutcome; Waitlisted carries its waitlist id and position across,
 * and any unlisted state becomes Unavailable.
 */
package app.mapping

import app.navigation.home.BookingOutcome
import model.BookingState

fun BookingState.toDetailedStatus(): BookingOutcome {
    return when (this) {
        is BookingState.Active -> BookingOutcome.Booked
        is BookingState.Cancelled -> BookingOutcome.Cancelled
        is BookingState.Waitlisted -> BookingOutcome.Waitlisted(waitlistId, waitlistPosition)
        else -> BookingOutcome.Unavailable
    }
}
