/*
 * Maps a gym member's class and appointment events and bookings into the home screen's Visit and
 * Booking models. Each Visit gets two schedule texts: scheduleDisplay, built in the device's
 * current zone, and dateTime from formatDateTime, which keeps the event's own zone and the
 * locale's styles. Classes take their ids, teacher and reservation state from the class info.
 * Appointments take staff and location and get no reservation. Contact names come from
 * toContactName, and the plan fields come from the optional card.
 */
package app.mapping

import com.weldaza.fma.Application
import com.weldaza.namastefitness.R
import format.currentZone
import format.formatDateOf
import format.formatLocalDate
import format.formatTime
import format.formatWithZone
import home.Booking
import app.navigation.home.BookingKind
import home.ReservationRef
import home.Visit
import app.model.GymMember
import model.ReservationPolicy
import model.ScheduleDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

// Returns an empty string while the time is still to be decided.
fun formatDateTime(date: ScheduleDate): String {
    // Scheduled gives "date | time zone", for example "Mar 3, 2024 | 6:30 PM" followed by the zone
    // text; a null zone label leaves a trailing space.
    return when (date) {
        is ScheduleDate.Scheduled -> {
            // Date and time use the default locale's MEDIUM and SHORT styles, so the text differs
            // by locale.
            val d = date.dateTime.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
            // The SHORT style drops seconds, for example 6:30 PM in a US English locale.
            val t = date.dateTime.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))
            // A null zone id is passed through, and a null result is rendered as an empty string.
            val tz = formatWithZone(date.dateTime.toLocalDateTime(), date.dateTime.zone?.id)
            "$d | $t ${tz ?: ""}"
        }
        is ScheduleDate.Tbd -> {
            ""
        }
    }
}

/**
 * scheduleDisplay uses the current zone, while dateTime keeps the event's own zone, so the two
 * strings may show different clock times.
 */
fun GymMember.ClassEvent.toClassEvent(): Visit {
    // A TBD class still shows its date in scheduleDisplay, followed by the localized
    // time-to-be-decided text, while its dateTime is empty. Callers must not use dateTime to tell
    // whether a date exists. Without a card, planCode, planUsage and identifier are all null.
    return Visit(
        code = id,
        kind = BookingKind.CLASS,
        primaryId = classInfo.program.id,
        secondaryId = classInfo.classId,
        contactName = classInfo.teacher.toContactName(),
        programName = classInfo.name,
        scheduleDisplay = when (val schedule = classInfo.schedule) {
            is ScheduleDate.Scheduled ->
                "${formatDateOf(schedule.dateTime, currentZone())} | ${formatTime(schedule.dateTime)}"
            is ScheduleDate.Tbd ->
                "${formatLocalDate(schedule.date, currentZone())} | ${Application.instance.getString(R.string.enrollment_time_tbd)}"
        },
        planCode = card?.id,
        planUsage = card?.count,
        identifier = card?.label,
        status = classInfo.reservation.toBookingStatus(),
        capacity = classInfo.capacity,
        dateTime = formatDateTime(classInfo.schedule),
    )
}

/**
 * Appointments carry no reservation, so status is always ReservationRef.None; staff id and
 * location id fill primaryId and secondaryId.
 */
fun GymMember.AppointmentEvent.toAppointmentEvent(): Visit {
    // programName carries the location's name, and contactName comes from the client source rather
    // than a teacher. Both schedule texts follow the same rules as for classes.
    return Visit(
        code = id,
        kind = BookingKind.APPOINTMENT,
        primaryId = appointment.staff.id,
        secondaryId = appointment.locationId,
        contactName = appointment.clientSource.toContactName(),
        programName = appointment.locationName,
        scheduleDisplay = when (val schedule = appointment.schedule) {
            is ScheduleDate.Scheduled ->
                "${formatDateOf(schedule.dateTime, currentZone())} | ${formatTime(schedule.dateTime)}"
            is ScheduleDate.Tbd ->
                "${formatLocalDate(schedule.date, currentZone())} | ${Application.instance.getString(R.string.enrollment_time_tbd)}"
        },
        planCode = card?.id,
        planUsage = card?.count,
        identifier = card?.label,
        status = ReservationRef.None,
        capacity = appointment.capacity,
        dateTime = formatDateTime(appointment.schedule),
    )
}

/**
 * The class's session id is used as the reservation policy, and the outcome comes from the
 * detailed booking state.
 */
fun GymMember.ClassBooking.toClassBooking(): Booking {
    // The Booking keeps the raw schedule rather than formatted text, itemId is the class id,
    // ownerId is the program id, and cancellability comes from the booking's cancel rule.
    return Booking(
        code = id,
        kind = BookingKind.CLASS,
        itemId = classBooking.classId,
        reservationPolicy = classBooking.sessionId,
        name = classBooking.name,
        schedule = classBooking.schedule,
        ownerId = classBooking.program.id,
        contactName = classBooking.teacher.toContactName(),
        outcome = status.toDetailedStatus(),
        cancellability = cancelRule.toCancellability(),
        reservation = classBooking.reservation.toBookingStatus(),
    )
}

/**
 * Appointments always get the Open policy and no reservation, and their outcome comes from the
 * slot state rather than the detailed booking state.
 */
fun GymMember.AppointmentBooking.toAppointmentBooking(): Booking {
    // Here the location id fills itemId and the staff id fills ownerId, whereas the appointment
    // Visit puts the staff id first.
    return Booking(
        code = id,
        kind = BookingKind.APPOINTMENT,
        itemId = appointment.locationId,
        reservationPolicy = ReservationPolicy.Open,
        name = appointment.locationName,
        schedule = appointment.schedule,
        ownerId = appointment.staff.id,
        contactName = appointment.clientSource.toContactName(),
        outcome = status.toStatusKind(),
        cancellability = cancelRule.toCancellability(),
        reservation = ReservationRef.None,
    )
}
