/*
 * Maps a SlotState to a BookingOutcome: Available becomes Booked, Reserved stays Reserved,
 * anything else becomes Unavailable.
 */
package app.mapping

import app.navigation.home.BookingOutcome
import model.SlotState

fun SlotState.toStatusKind(): BookingOutcome {
    return when (this) {
        is SlotState.Available -> BookingOutcome.Booked
        is SlotState.Reserved -> BookingOutcome.Reserved
        else -> BookingOutcome.Unavailable
    }
}
