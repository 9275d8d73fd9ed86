package formatting

import java.text.DateFormat
import java.util.Date

/**
 * Formats a visit's start for display, in the device's locale and time zone.
 */
object DurationFormatter {
    /** The date alone, e.g. "Mar 5, 2024". */
    fun formatDate(date: Date): String = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date)

    /** The time of day alone, e.g. "6:30 PM". */
    fun formatTime(date: Date): String = DateFormat.getTimeInstance(DateFormat.SHORT).format(date)
}
