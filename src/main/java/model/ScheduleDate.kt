/*
 * The scheduled form keeps the time zone with the time; the TBD form keeps only a local date.
 */
package model

import java.time.LocalDate
import java.time.ZonedDateTime

/** When a class or appointment is: a set date-time in its zone, or only a day with the time to be decided. */
sealed class ScheduleDate {
    data class Scheduled(val dateTime: ZonedDateTime) : ScheduleDate()
    data class Tbd(val date: LocalDate) : ScheduleDate()
}
