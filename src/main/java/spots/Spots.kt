/*
 * Value types for pick-a-spot: string-wrapped spot and visit ids, whether a class offers spots,
 * and a member's reservation. SpotReservation keeps its spot as a plain string rather than a
 * SpotId.
 */
package spots

/** A spot of a class's room layout, by its number. */
data class SpotId(val value: String)

/** A visit (a booking), as the spot-reservation service looks reservations up by it. */
data class VisitId(val value: String)

/** Whether a class has pick-a-spot: available with its number of spots, or not. */
sealed class PickASpotAvailability {
    data class Available(val spotCount: Int) : PickASpotAvailability()

    object NotAvailable : PickASpotAvailability()
}

/** The member's reservation of a spot in a booked class. */
data class SpotReservation(val spotId: String, val isConfirmed: Boolean)
