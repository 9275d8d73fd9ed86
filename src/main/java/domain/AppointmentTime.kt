/*
 * Sealed, so callers handle the date-only case and the timed case separately.
 */
package domain

import java.time.LocalDate
import java.time.ZonedDateTime

/** When an appointment is: only its day, or its start and end. */
sealed class AppointmentTime {
    data class DateOnly(val date: LocalDate) : AppointmentTime()
    /**
     * Each end keeps its own zone.
     */
    data class Range(val startTime: ZonedDateTime, val endTime: ZonedDateTime) : AppointmentTime()
}
