/*
 * Suspending contract of the spot-reservation service. Every call takes the class's ClassLocation
 * along with its ids, and the reservation calls answer with a ReservationInfo.
 */
package app.repository

import app.domain.ClassInstanceId
import app.domain.StateValidator
import com.mindbodyonline.syrenix.domain.ClassLocation
import layoutmodel.ReservationInfo
import layoutmodel.RoomLayout2

/**
 * The spot-reservation service (pick a spot): a class's room layout and the reservations of its
 * spots.
 */
interface BookingApi {
    /**
     * The room layout of one class instance, from which a spot is picked.
     */
    suspend fun getRoomLayout(classInstanceId: ClassInstanceId, classLocation: ClassLocation): RoomLayout2

    suspend fun getReservationByVisitId(visitId: String, classLocation: ClassLocation): ReservationInfo

    /**
     * Looks up one reservation by its own id rather than by visit.
     */
    suspend fun getReservationById(reservationId: String, classLocation: ClassLocation): ReservationInfo

    /** Known with the number of spots when the class has a room layout, else Unknown. */
    suspend fun isSyreNixClass(classInstanceId: String, classLocation: ClassLocation): StateValidator

    /**
     * Sets the reservation's spot to spotId.
     */
    suspend fun updateReservation(reservationId: String, spotId: String, classLocation: ClassLocation): ReservationInfo

    /**
     * Reservations of one client for several classes in a single call, keyed by class instance id.
     */
    suspend fun getReservations(
        clientId: String,
        classes: Map<ClassInstanceId, ClassLocation>
    ): Map<ClassInstanceId, ReservationInfo>

    /**
     * Confirms the reservation; visitId may be null.
     */
    suspend fun confirmReservation(reservationId: String, visitId: String?, classLocation: ClassLocation): ReservationInfo

    /**
     * Reserves the given spot in a class instance for the client.
     */
    suspend fun reserveSpot(spotId: String, classInstanceId: String, classLocation: ClassLocation, clientId: String): ReservationInfo
}
