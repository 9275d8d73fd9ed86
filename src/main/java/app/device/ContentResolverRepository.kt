/*
 * Lists writable calendars, writes and deletes events, and adds alert reminders through the
 * calendar provider, each call on the IO dispatcher. addClasses returns the new event ids that
 * scheduleReminders takes, so events must be added before reminders are set on them. Failed
 * inserts are dropped from the returned lists, so their positions need not line up with the input.
 */
package app.device

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.provider.CalendarContract
import app.calendar.CalendarEvent
import app.calendar.CalendarService
import app.calendar.DeviceCalendar
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * CalendarService on the device's calendar provider (CalendarContract), through a content
 * resolver. An event is matched for removal by its title, start and end.
 */
class ContentResolverRepository(private val contentResolver: ContentResolver) : CalendarService {

    override suspend fun getUserCalendars(): List<DeviceCalendar> = withContext(Dispatchers.IO) {
        val calendars = mutableListOf<DeviceCalendar>()
        // Only calendars the user can write to are listed: access level at or above contributor,
        // compared as the provider's numeric levels.
        contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME),
            "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} >= ?",
            arrayOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR.toString()),
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // A calendar without a display name gets an empty one.
                calendars.add(DeviceCalendar(cursor.getLong(0), cursor.getString(1).orEmpty()))
            }
        }
        calendars
    }

    override suspend fun addClasses(calendarId: Long, events: List<CalendarEvent>): List<Long> =
        withContext(Dispatchers.IO) {
            events.mapNotNull { event ->
                val values = ContentValues().apply {
                    put(CalendarContract.Events.CALENDAR_ID, calendarId)
                    put(CalendarContract.Events.TITLE, event.title)
                    put(CalendarContract.Events.DESCRIPTION, event.description)
                    put(CalendarContract.Events.DTSTART, event.startMillis)
                    put(CalendarContract.Events.DTEND, event.endMillis)
                    // The event's zone is the device's current default zone.
                    put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
                }
                // mapNotNull drops a null insert result, so a failed event leaves no id.
                contentResolver.insert(CalendarContract.Events.CONTENT_URI, values)?.let(ContentUris::parseId)
            }
        }

    /**
     * Deletes every event with the same title, start and end, in any calendar, and returns the
     * total number of rows removed; two identical events are both deleted.
     */
    override suspend fun removeClasses(events: List<CalendarEvent>): Int = withContext(Dispatchers.IO) {
        events.sumOf { event ->
            contentResolver.delete(
                CalendarContract.Events.CONTENT_URI,
                "${CalendarContract.Events.TITLE} = ? AND ${CalendarContract.Events.DTSTART} = ? AND " +
                        "${CalendarContract.Events.DTEND} = ?",
                arrayOf(event.title, event.startMillis.toString(), event.endMillis.toString())
            )
        }
    }

    override suspend fun scheduleReminders(reminderTimeInMinutes: Int, calendarEventIds: List<Long>): List<Long> =
        withContext(Dispatchers.IO) {
            calendarEventIds.mapNotNull { eventId ->
                val values = ContentValues().apply {
                    put(CalendarContract.Reminders.EVENT_ID, eventId)
                    put(CalendarContract.Reminders.MINUTES, reminderTimeInMinutes)
                    // Reminders use the alert method and fire reminderTimeInMinutes before the
                    // event's start.
                    put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                }
                // As in addClasses, a failed insert leaves no id in the list.
                contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, values)?.let(ContentUris::parseId)
            }
        }
}
