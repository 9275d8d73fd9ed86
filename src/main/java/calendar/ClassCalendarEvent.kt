/*
 * Converts a ClassEntity into a CalendarEvent for the device calendar.
 */
package calendar

import app.calendar.CalendarEvent
import classdomain.ClassEntity
import classdomain.ClassTiming

/**
 * The class as a device calendar event: its name, location and times (an unscheduled class has no
 * times: 0).
 */
fun ClassEntity.toCalendarEvent(): CalendarEvent {
    // An unscheduled class gives null here, so both times fall back to 0, the epoch.
    val timing = timing as? ClassTiming.Scheduled
    return CalendarEvent(
        title = name,
        description = location.name,
        startMillis = timing?.startTime?.toInstant()?.toEpochMilli() ?: 0L,
        endMillis = timing?.endTime?.toInstant()?.toEpochMilli() ?: 0L,
    )
}
