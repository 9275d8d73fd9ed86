/*
 * Helpers that format dates and times for schedules. They use the device's locale styles and
 * convert zoned times to the zone they are shown in.
 */
package format

import java.time.DateTimeException
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** The device's time zone. */
fun currentZone(): ZoneId = ZoneId.systemDefault()

/** The day of [dateTime] as seen in [zone], in the locale's medium date style. */
fun formatDateOf(dateTime: ZonedDateTime, zone: ZoneId): String =
    dateTime.withZoneSameInstant(zone).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))

/** [date] in the locale's medium date style; a day without a time reads the same in every [zone]. */
fun formatLocalDate(date: LocalDate, zone: ZoneId): String =
    date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))

/** The clock time of [dateTime] in the device's zone, in the locale's short time style. */
fun formatTime(dateTime: ZonedDateTime): String =
    dateTime.withZoneSameInstant(currentZone()).format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT))

/** The short name of zone [zoneId] at [dateTime] (for example "PST"); null for no or an unknown zone. */
fun formatWithZone(dateTime: LocalDateTime, zoneId: String?): String? {
    // With no zone id there is nothing to name, so no label is produced.
    if (zoneId == null) return null
    return try {
        // The pattern "z" gives the short zone name in effect at that local time, so daylight time
        // can change it.
        dateTime.atZone(ZoneId.of(zoneId)).format(DateTimeFormatter.ofPattern("z"))
    } catch (e: DateTimeException) {
        null
    }
}
