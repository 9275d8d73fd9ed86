/*
 * Booking.reservation and Visit.status each hold one, so both cases must be handled wherever
 * either is shown.
 */
package home

/** The reservation that a home-screen item shows: none, or a reservation with its spot. */
sealed class ReservationRef {
    object None : ReservationRef()

    data class Reservation(
        val reservationId: Long,
        val seat: String?,
        val clientId: String,
        val hasReservation: Boolean,
    ) : ReservationRef()
}
