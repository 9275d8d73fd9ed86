/*
 * Reduces a Date to its hour and minute, read in the default time zone, as a PlainTime.
 */
package app.belledex

import java.util.Calendar
import java.util.Date
import net.time4j.PlainTime

fun Date.toHourMinute(): PlainTime {
    val cal = Calendar.getInstance()
    cal.time = this
    val hour = cal.get(Calendar.HOUR_OF_DAY)
    val minute = cal.get(Calendar.MINUTE)
    return PlainTime.of(hour, minute)
}
