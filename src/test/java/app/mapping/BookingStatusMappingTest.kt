/*
 * Pins down three small mappings: a nullable ReservationInfo to ReservationRef, BookingState and
 * SlotState to BookingOutcome, and CancellationRule to Cancellability. Each test feeds in every
 * case of interest and compares the mapped results directly.
 */
package app.mapping

import app.navigation.home.BookingOutcome
import home.Cancellability
import home.ReservationRef
import model.BookingState
import model.CancellationRule
import model.SlotState
import org.junit.Assert.assertEquals
import org.junit.Test
import reservation.ReservationInfo

/** Status, booking-state and cancellation-window rules of app/mapping. */
class BookingStatusMappingTest {

    @Test
    fun onlyConfirmedReservationCountsAsReserved() {
        // Destructuring keeps the three inputs together. Null maps to None, and both other
        // reservations map to Reservation, with hasReservation true only for CONFIRMED, so a
        // PENDING one is still a Reservation but false.
        val (none, confirmed, pending) = listOf(
            null,
            ReservationInfo(7, "A3", "c1", ReservationInfo.Status.CONFIRMED),
            ReservationInfo(8, null, "c1", ReservationInfo.Status.PENDING),
        ).map { it.toBookingStatus() }

        assertEquals(ReservationRef.None, none)
        assertEquals(ReservationRef.Reservation(7, "A3", "c1", true), confirmed)
        assertEquals(false, (pending as ReservationRef.Reservation).hasReservation)
    }

    @Test
    fun bookingStatesAndSlotsMapToOutcomes() {
        assertEquals(BookingOutcome.Waitlisted(42, 3), BookingState.Waitlisted(42, 3).toDetailedStatus())
        assertEquals(BookingOutcome.Cancelled, BookingState.Cancelled.toDetailedStatus())
        assertEquals(BookingOutcome.Booked, SlotState.Available.toStatusKind())
        assertEquals(BookingOutcome.Reserved, SlotState.Reserved.toStatusKind())
    }

    @Test
    fun cancellationRulesMapToWindows() {
        assertEquals(
            listOf(Cancellability.EARLY_CANCELLABLE, Cancellability.LATE_CANCELLABLE, Cancellability.NOT_CANCELLABLE),
            listOf(CancellationRule.Early, CancellationRule.Late, CancellationRule.NotCancellable).map { it.toCancellability() },
        )
    }
}
