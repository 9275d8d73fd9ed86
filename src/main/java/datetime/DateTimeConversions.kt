/*
 * Converts between java.time, java.util and Time4J time values using the device's default time
 * zone.
 */
package datetime

import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import net.time4j.PlainTime

/** The device-zone instant of this wall-clock time. */
fun LocalDateTime.toDate(): Date = Date.from(atZone(ZoneId.systemDefault()).toInstant())

/** The hour and minute of this date in the device zone; no date reads as midnight. */
fun Date?.toTimeOfDay(): PlainTime {
    // The elvis return leaves the function from inside apply, so a null receiver never reaches the
    // calendar.
    val calendar = Calendar.getInstance().apply { time = this@toTimeOfDay ?: return PlainTime.midnightAtStartOfDay() }
    // Seconds and milliseconds are dropped, so 14:37:59 becomes 14:37.
    return PlainTime.of(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
}
