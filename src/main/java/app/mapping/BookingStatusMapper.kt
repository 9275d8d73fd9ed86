/*
 * Maps a nullable ReservationInfo to a ReservationRef: null gives None, otherwise its fields are
 * copied and hasReservation is true only for CONFIRMED status.
 */
package app.mapping

import home.ReservationRef
import reservation.ReservationInfo

fun ReservationInfo?.toBookingStatus(): ReservationRef {
    if (this == null) return ReservationRef.None
    return ReservationRef.Reservation(
        reservationId = reservationId,
        seat = seat,
        clientId = clientId,
        hasReservation = (status == ReservationInfo.Status.CONFIRMED),
    )
}
