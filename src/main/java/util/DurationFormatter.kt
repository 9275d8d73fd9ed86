/*
 * Turns a count of minutes into axis labels, either clock style or with h and m units, by
 * splitting it into whole hours and leftover minutes.
 */
package util

/**
 * Formats the minutes of a class for the charts' axes.
 */
object DurationFormatter {
    /** Minutes as hours and minutes on a clock: 5 gives "0:05", 75 gives "1:15". */
    fun format(minutes: Long): String = "%d:%02d".format(minutes / 60, minutes % 60)

    /** Minutes with their unit: 45 gives "45m", 75 gives "1h 15m", 120 gives "2h". */
    fun formatMinutes(minutes: Long): String {
        val hours = minutes / 60
        val rest = minutes % 60
        return when {
            hours == 0L -> "${rest}m"
            rest == 0L -> "${hours}h"
            else -> "${hours}h ${rest}m"
        }
    }
}
