/*
 * Converts server date texts into java.time values through a formatter the caller supplies,
 * without throwing on bad input.
 */
package datetime

import java.time.DateTimeException
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** Reads dates and date-times from the server's texts; null when a text or zone can't be read. */
object DateParser {
    fun parseDate(text: String, formatter: DateTimeFormatter): LocalDate? =
        try {
            // DateTimeParseException extends DateTimeException, so text that doesn't match the
            // formatter lands in the catch.
            LocalDate.parse(text, formatter)
        } catch (e: DateTimeException) {
            null
        }

    /** The local date-time [text] read in zone [zoneId], or in the device's zone when it is null. */
    fun parseDateTime(text: String, formatter: DateTimeFormatter, zoneId: String?): ZonedDateTime? =
        try {
            val zone = if (zoneId == null) ZoneId.systemDefault() else ZoneId.of(zoneId)
            // For a wall time inside a daylight-saving gap, atZone moves it later by the gap's
            // length instead of failing.
            LocalDateTime.parse(text, formatter).atZone(zone)
        } catch (e: DateTimeException) {
            null
        }
}
