/*
 * Converts an API appointment instance into the domain Appointment, throwing IllegalStateException
 * through error() when the id is missing or a needed date value is missing or cannot be parsed. A
 * missing description becomes empty and a missing duration becomes zero, while the site and
 * account are mapped by other extension functions.
 */
package app.mapping3

import app.api.model.AppointmentInstance
import app.mapping2.toAccount
import datetime.DateParser
import domain.Appointment
import domain.AppointmentTime
import domain.OptionalAccount
import java.time.format.DateTimeFormatter

fun AppointmentInstance.toAppointment(): Appointment {
    return Appointment(
        appointmentId = appointmentInstanceId ?: error("appointmentInstanceId is required"),
        description = description ?: "",
        time = run {
            val notNullStartTime = startTime
            val notNullDuration = durationInMinutes
            // A missing start time, or a duration that is null or zero, makes the appointment
            // date-only; otherwise it becomes a range, so a 45-minute duration ends 45 minutes
            // after the parsed start.
            if (notNullStartTime == null || notNullDuration == null || notNullDuration == 0) {
                AppointmentTime.DateOnly(
                    date?.let { DateParser.parseDate(it, DateTimeFormatter.ISO_DATE) } ?: error("date is invalid")
                )
            } else {
                // Date and start time are joined with a T into one ISO local date-time string,
                // which is resolved in the home location's time zone id, possibly null.
                val dateTime = DateParser.parseDateTime("${date}T${notNullStartTime}", DateTimeFormatter.ISO_LOCAL_DATE_TIME, homeLocation?.timeZoneId)
                    ?: error("date, startTime or timeZoneId is invalid")
                AppointmentTime.Range(
                    startTime = dateTime,
                    endTime = dateTime.plusMinutes(notNullDuration.toLong())
                )
            }
        },
        durationInMinutes = durationInMinutes ?: 0,
        site = homeLocation.toSiteRef(),
        account = accountDto?.let { OptionalAccount.Present(it.toAccount()) } ?: OptionalAccount.None
    )
}
