/*
 * Builds an immutable appointment slot from a Builder. Its three date-times arrive as text and are
 * parsed in the constructor, and the LocalDateTime views are computed again on each read.
 */
package com.weldaza.fma.model

import java.io.Serializable
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import java.util.Locale

/** A bookable appointment slot: a session type with a staff member at a location. */
class ScheduleItem private constructor(builder: Builder) : Serializable {
    /**
     * The builder's id starts at 0, so a slot built without setId has id 0.
     */
    val id: Int = builder.id
    val sessionType: SessionType? = builder.sessionType
    val staff: Staff? = builder.staff
    val location: Location? = builder.location
    /**
     * Text that is null or shorter than 19 characters gives a null date; see parse.
     */
    val startDateTime: Date? = parse(builder.startDateTimeString)
    val endDateTime: Date? = parse(builder.endDateTimeString)
    val bookableEndDateTime: Date? = parse(builder.bookableEndDateTimeString)

    /** The same times as the studio's wall-clock times (device zone). */
    val localStartDateTime: LocalDateTime? get() = startDateTime?.toLocal()
    val localEndDateTime: LocalDateTime? get() = endDateTime?.toLocal()
    val localBookableEndDateTime: LocalDateTime? get() = bookableEndDateTime?.toLocal()

    /**
     * parse read the text in the default zone and this converts back with the same zone, so text
     * ending T18:30:00 reads as 18:30 again, provided the default zone hasn't changed in between.
     */
    private fun Date.toLocal(): LocalDateTime = LocalDateTime.ofInstant(toInstant(), ZoneId.systemDefault())

    /** Setters named as the parser calls them; date-times stay text until build. */
    class Builder {
        internal var id: Int = 0
        internal var sessionType: SessionType? = null
        internal var staff: Staff? = null
        internal var location: Location? = null
        internal var startDateTimeString: String? = null
        internal var endDateTimeString: String? = null
        internal var bookableEndDateTimeString: String? = null

        fun setId(value: Int) = apply { id = value }
        fun setSessionType(value: SessionType?) = apply { sessionType = value }
        fun setStaff(value: Staff?) = apply { staff = value }
        fun setLocation(value: Location?) = apply { location = value }
        fun setStartDateTimeString(value: String?) = apply { startDateTimeString = value }
        fun setEndDateTimeString(value: String?) = apply { endDateTimeString = value }
        fun setBookableEndDateTimeString(value: String?) = apply { bookableEndDateTimeString = value }
        fun build() = ScheduleItem(this)
    }

    private companion object {
        /**
         * Keeps only the first 19 characters, dropping any fraction or zone suffix; text not in
         * that pattern throws ParseException.
         */
        fun parse(text: String?): Date? = text?.takeIf { it.length >= 19 }?.let {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(it.substring(0, 19))
        }
    }
}
