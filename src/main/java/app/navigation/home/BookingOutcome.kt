package app.navigation.home

/**
 * Outcome of a booking request.
 */
sealed class BookingOutcome {
    /**
     * Each outcome without a payload is a singleton, so callers can match it with `is` or `==`.
     */
    object Booked : BookingOutcome()

    object Cancelled : BookingOutcome()

    object Unavailable : BookingOutcome()

    object Full : BookingOutcome()

    object Reserved : BookingOutcome()

    /** Placed on a waitlist, with the waitlist entry id and the position on it. */
    data class Waitlisted(
        val waitlistId: Long,
        val waitlistPosition: Int,
    ) : BookingOutcome()
}
