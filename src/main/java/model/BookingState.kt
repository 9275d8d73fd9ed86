/*
 * Active and Cancelled carry no data; only a waitlisted booking keeps its waitlist id and
 * position.
 */
package model

/** The state of a member's booking in a class. */
sealed class BookingState {
    object Active : BookingState()

    object Cancelled : BookingState()

    data class Waitlisted(val waitlistId: Long, val waitlistPosition: Int) : BookingState()
}
