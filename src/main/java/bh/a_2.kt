/*
 * Parses ISO local date-times with commons-lang3's ISO_DATETIME_FORMAT in the default time zone;
 * text that does not match throws ParseException.
 */
package bh

import java.util.Date
import org.apache.commons.lang3.time.DateFormatUtils.ISO_DATETIME_FORMAT

/** Date helpers of the passes' mapping. */
class a_2 {
    object b_4 {
        /** An ISO date-time ("yyyy-MM-dd'T'HH:mm:ss") as a date; null stays null. */
        fun j(value: String?): Date? = value?.let { ISO_DATETIME_FORMAT.parse(it) }
    }
}
