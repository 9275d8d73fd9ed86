/*
 * Maps each device calendar to a CalendarEntry by id and display name, keeping their order.
 */
package app.calendar.mapping

import app.calendar.DeviceCalendar
import app.model.CalendarEntry

/** The device's calendars as the class screens list them. */
object CalendarEntryMapper {
    fun toCalendarEntries(calendars: List<DeviceCalendar>): List<CalendarEntry> =
        calendars.map { CalendarEntry(it.id, it.displayName) }
}
