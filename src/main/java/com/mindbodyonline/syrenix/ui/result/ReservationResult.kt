package com.mindbodyonline.syrenix.ui.result

import layoutmodel.ReservationId
import spots.SpotId

/** What the spot picker ends with. */
sealed class ReservationResult {
    /** A spot is held for the member under the reservation. */
    data class Reserved(val reservationId: ReservationId, val spotId: SpotId) : ReservationResult()

    /** The class filled up while the picker was open. */
    object Full : ReservationResult()

    /** The member left the picker without a spot. */
    object Cancelled : ReservationResult()
}
