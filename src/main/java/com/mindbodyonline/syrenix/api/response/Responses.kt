/*
 * Envelope types for the spot-reservation service's replies; each wraps its payload in the field
 * the JSON uses, so callers unwrap icons, reservations, reservation or data.
 */
package com.mindbodyonline.syrenix.api.response

import com.mindbodyonline.syrenix.api.model.Icon
import com.mindbodyonline.syrenix.api.model.Reservation
import com.mindbodyonline.syrenix.api.model.RoomLayout

/** One page of a location's icons. */
data class GetIconsResponse(val icons: List<Icon>)

/** One page of reservations. */
data class GetReservationsResponse(val reservations: List<Reservation>)

/** A reservation after it was read, made, moved or confirmed. */
data class StandardReservationResponse(val reservation: Reservation)

/** A class of the spot-reservation service. */
data class StandardClassResponse(val data: Data) {

    /**
     * A class's id with its room layout and spot numbers, either of which may be absent.
     */
    data class Data(
        val id: String,
        val roomLayout: RoomLayout?,
        val classSpots: ClassSpots?
    )

    /** The numbers of the class's spots. */
    data class ClassSpots(val spotIds: List<Int>?)
}
