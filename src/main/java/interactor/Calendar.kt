/*
 * Use cases over ClassRepository for the device calendar: listing calendars, and adding classes
 * with reminders. Adding first converts each ClassEntity to ClassDetails, then schedules reminders
 * for exactly the event ids that the add returned.
 */
package interactor

import app.data.ClassRepository
import app.model.CalendarEntry
import app.model.ClassDetails
import classdomain.ClassEntity
import classdomain.ClassTiming
import java.util.Date

/** The device's calendars that classes can be added to. */
class GetUserCalendars(private val classRepository: ClassRepository) {
    suspend operator fun invoke(): List<CalendarEntry> = classRepository.getUserCalendars()
}

/**
 * Adds classes to a device calendar, titled for the user they are booked for, with a reminder
 * [reminderMinutes] before each; gives the ids of the created events.
 */
class AddClassesToCalendar(private val classRepository: ClassRepository) {
    suspend operator fun invoke(
        calendarId: Long,
        classes: List<ClassEntity>,
        userFirstName: String,
        reminderMinutes: Int,
    ): List<Long> {
        // Classes are mapped in list order; the ids returned are the ones the repository creates.
        val eventIds = classRepository.addClassesToCalendar(calendarId, classes.map { it.toClassDetails() }, userFirstName)
        // Reminders are scheduled second because they need the ids of the events just made.
        classRepository.scheduleClassReminders(reminderMinutes, eventIds)
        return eventIds
    }

    private fun ClassEntity.toClassDetails(): ClassDetails {
        // Only a Scheduled timing has times, so any other timing gives null start and end dates.
        val scheduled = timing as? ClassTiming.Scheduled
        // Staff is always left null here.
        return ClassDetails(
            id = id,
            name = name,
            startDate = scheduled?.let { Date.from(it.startTime.toInstant()) },
            endDate = scheduled?.let { Date.from(it.endTime.toInstant()) },
            locationName = location.name,
            staffResult = null,
        )
    }
}
