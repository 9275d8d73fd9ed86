package home

import app.navigation.home.BookingKind
import app.navigation.home.BookingOutcome
import model.ReservationPolicy
import model.ScheduleDate

/**
 * A booked class or appointment on the home screen: what was booked, when, with whom, how it
 * stands, whether it can still be cancelled, and its spot reservation.
 */
data class Booking(
    val code: Long,
    val kind: BookingKind,
    val itemId: Long,
    val reservationPolicy: ReservationPolicy,
    val name: String,
    val schedule: ScheduleDate,
    val ownerId: Long,
    val contactName: String?,
    val outcome: BookingOutcome,
    val cancellability: Cancellability,
    val reservation: ReservationRef,
)
