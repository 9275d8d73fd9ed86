/*
 * Defines the suspend contract for reading the device's calendars and for writing class events and
 * reminders to them. addClasses returns the event ids that scheduleReminders takes, so reminders
 * are set after their events are added.
 */
package app.calendar

/**
 * The device calendar: its calendars, and events added to, removed from and reminded in it.
 */
interface CalendarService {

    /**
     * Lists the calendars that events may be added to.
     */
    suspend fun getUserCalendars(): List<DeviceCalendar>

    /** Returns the id of each event added, in the order of the events given. */
    suspend fun addClasses(calendarId: Long, events: List<CalendarEvent>): List<Long>

    /** Returns how many events were removed. */
    suspend fun removeClasses(events: List<CalendarEvent>): Int

    /** Returns the id of each reminder added, one per event id. */
    suspend fun scheduleReminders(reminderTimeInMinutes: Int, calendarEventIds: List<Long>): List<Long>
}

/** One calendar of the device. */
data class DeviceCalendar(val id: Long, val displayName: String)

/** A class as an event of the device calendar; times in epoch milliseconds. */
data class CalendarEvent(
    val title: String,
    val description: String,
    val startMillis: Long,
    val endMillis: Long,
)
