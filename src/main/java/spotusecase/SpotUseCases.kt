/*
 * Wraps the booking API's pick-a-spot calls in use cases that turn service answers into the spots
 * domain types. Each call passes the class location on to the API. Every reservation the service
 * returns goes through toSpotReservation, so confirmation is always judged the same way.
 */
package spotusecase

import app.domain.StateValidator
import app.repository.BookingApi
import com.mindbodyonline.syrenix.domain.ClassLocation
import identity.ClientId
import layoutmodel.ReservationInfo
import spots.PickASpotAvailability
import spots.SpotReservation
import spots.VisitId

/** Whether a class has pick-a-spot (a room layout with spots), from the spot-reservation service. */
class IsSyreNixClass(private val bookingApi: BookingApi) {
    /**
     * A Known state carries its spot count into Available; Unknown means the class has no
     * pick-a-spot.
     */
    suspend operator fun invoke(classInstanceId: String, classLocation: ClassLocation): PickASpotAvailability =
        when (val state = bookingApi.isSyreNixClass(classInstanceId, classLocation)) {
            is StateValidator.Known -> PickASpotAvailability.Available(state.spotCount)
            StateValidator.Unknown -> PickASpotAvailability.NotAvailable
        }
}

/** The member's spot in a booked class, found by the booking's visit. */
class GetReservation(private val bookingApi: BookingApi) {
    /**
     * The visit id is sent to the service as its raw string.
     */
    suspend operator fun invoke(visitId: VisitId, classLocation: ClassLocation): SpotReservation =
        bookingApi.getReservationByVisitId(visitId.value, classLocation).toSpotReservation()
}

/** Confirms a held spot reservation for the visit that booking the class made. */
class ConfirmReservation(private val bookingApi: BookingApi) {
    /**
     * Moves the held reservation to [spotId] and confirms it. The class and client are those the
     * reservation was held for, which the service keeps with it.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun confirmSpot(
        reservationId: String,
        spotId: String,
        classInstanceId: String,
        classLocation: ClassLocation,
        clientId: ClientId,
        visitId: VisitId,
    ): SpotReservation {
        // The update must finish before the confirm call so that the confirmation applies to the
        // reservation already moved to spotId. The update's answer is discarded, and only the
        // confirm answer is returned.
        bookingApi.updateReservation(reservationId, spotId, classLocation)
        return bookingApi.confirmReservation(reservationId, visitId.value, classLocation).toSpotReservation()
    }

    /** Confirms the held reservation as it is. */
    suspend fun confirmWithoutSpot(reservationId: String, classLocation: ClassLocation, visitId: VisitId): SpotReservation =
        bookingApi.confirmReservation(reservationId, visitId.value, classLocation).toSpotReservation()
}

/**
 * spotId takes the info's id value. isConfirmed is true only for status CONFIRMED, and every other
 * status gives false.
 */
private fun ReservationInfo.toSpotReservation(): SpotReservation =
    SpotReservation(spotId = id.value, isConfirmed = status == ReservationInfo.Status.CONFIRMED)
