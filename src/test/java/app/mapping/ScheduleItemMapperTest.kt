/*
 * Checks the mappers that turn GymMember events and bookings into home list items and booking
 * rows. The fixtures are one class and one appointment at the same UTC time, sharing the same
 * staff Account as contact or owner. Only the class carries a reservation.
 */
package app.mapping

import app.domain.Account
import app.model.GymMember
import app.model.PassCard
import app.model.ScheduledAppointment
import app.model.ScheduledClass
import app.navigation.home.BookingKind
import app.navigation.home.BookingOutcome
import home.Cancellability
import home.ReservationRef
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import model.BookingState
import model.CancellationRule
import model.ContactSource
import model.ReservationPolicy
import model.ScheduleDate
import model.SlotState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import reservation.ReservationInfo

/** Home modules become list items and bookings: ids, contact, outcome, cancellation window. */
class ScheduleItemMapperTest {

    /**
     * The time is in UTC, so a class item's formatted dateTime is expected to end with that zone
     * id.
     */
    private val at = ScheduleDate.Scheduled(ZonedDateTime.of(2024, 3, 3, 18, 30, 0, 0, ZoneId.of("UTC")))
    private val staff = Account(11, "Kim", "Lee", "", "", false)
    private val yogaClass = ScheduledClass(
        21, ReservationPolicy.Open, "Yoga", ScheduledClass.Program(31), ContactSource.Client(staff), at,
        ReservationInfo(7, "A3", "c1", ReservationInfo.Status.CONFIRMED), 12,
    )
    /**
     * Built with ContactSource.None, so the appointment item has no contact name even though its
     * staff Account has names.
     */
    private val massage = ScheduledAppointment(staff, 41, "Studio B", ContactSource.None, at, 1)

    @Test
    fun classesKeepProgramAndClassIdsAppointmentsStaffAndLocationWithoutReservation() {
        val classItem = GymMember.ClassEvent(1, yogaClass, PassCard(5, 3, "10 visits")).toClassEvent()
        val appointmentItem = GymMember.AppointmentEvent(2, massage, null).toAppointmentEvent()

        // For a class, primaryId is the Program id (31) and secondaryId the class id (21). An
        // appointment gives the staff id (11) first, then its own id (41).
        assertEquals(listOf(31L, 21L), listOf(classItem.primaryId, classItem.secondaryId))
        assertEquals(5, classItem.planCode)
        // The contact name joins the client Account's first and last names with one space.
        assertEquals("Kim Lee", classItem.contactName)
        assertEquals(ReservationRef.Reservation(7, "A3", "c1", true), classItem.status)
        assertEquals(listOf(11L, 41L), listOf(appointmentItem.primaryId, appointmentItem.secondaryId))
        assertEquals(null, appointmentItem.contactName)
        assertEquals(ReservationRef.None, appointmentItem.status)
        assertTrue(classItem.dateTime.endsWith("UTC"))
        // A ScheduleDate.Tbd has no time to show, so formatting it yields an empty string.
        assertEquals("", formatDateTime(ScheduleDate.Tbd(LocalDate.of(2024, 3, 3))))
    }

    @Test
    fun classBookingOutcomeComesFromBookingStateAppointmentOutcomeFromSlot() {
        // The outcome copies the BookingState's two numbers into Waitlisted, while the
        // CancellationRule alone picks the cancellability.
        val classBooking = GymMember.ClassBooking(3, yogaClass, BookingState.Waitlisted(9, 2), CancellationRule.Late).toClassBooking()
        val appointmentBooking = GymMember.AppointmentBooking(4, massage, SlotState.Reserved, CancellationRule.Early).toAppointmentBooking()

        assertEquals(BookingOutcome.Waitlisted(9, 2), classBooking.outcome)
        assertEquals(Cancellability.LATE_CANCELLABLE, classBooking.cancellability)
        assertEquals(BookingKind.APPOINTMENT, appointmentBooking.kind)
        assertEquals(BookingOutcome.Reserved, appointmentBooking.outcome)
        assertEquals(Cancellability.EARLY_CANCELLABLE, appointmentBooking.cancellability)
        // Booking rows order the ids the other way from list items: itemId is the appointment id
        // and ownerId the staff id.
        assertEquals(listOf(41L, 11L), listOf(appointmentBooking.itemId, appointmentBooking.ownerId))
        assertEquals(ReservationRef.None, appointmentBooking.reservation)
    }
}
