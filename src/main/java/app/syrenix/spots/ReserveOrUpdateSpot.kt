package app.syrenix.spots

import com.mindbodyonline.syrenix.domain.ClassLocation
import model.ReservationInfo
import model.RoomLayout2
import model.Spot2
import repository.BookingApi

class ReserveOrUpdateSpot(val syreNixRepository: BookingApi) {

    suspend fun reserveOrUpdate(
        classInstanceId: String,
        classLocation: ClassLocation,
        clientId: String,
        spot: Spot2,
        roomLayout: RoomLayout2?
    ): ReservationInfo? {

        // A passed-in layout is used as is, so a stale one can miss a reservation the client
        // already holds and lead to a second one being made.
        val layout = roomLayout ?: syreNixRepository.getRoomLayout(classInstanceId, classLocation)
        val existingSpot = layout.findReservation(clientId)
        // Move an existing reservation to the new spot; a reservation already on this spot is kept as is
        val reservation = if (existingSpot != null && existingSpot.spotId != spot.id) {
            syreNixRepository.updateReservation(existingSpot.reservationId, spot.id, classLocation)
        } else {
            existingSpot
        }

        // A null here means the client had no reservation, or the move returned nothing; either
        // way a new reservation is made.
        return if (reservation == null) {
            // To create a reservation call the repository's makeReservation method
            syreNixRepository.makeReservation(spot.id, classInstanceId, classLocation, clientId)
        } else {
            reservation
        }
    }
}
