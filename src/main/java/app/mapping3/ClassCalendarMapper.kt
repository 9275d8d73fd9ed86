/*
 * Turns class details into calendar events and skips classes without dates, so the result may be
 * shorter than the input but keeps its order.
 */
package app.mapping3

import app.calendar.CalendarEvent
import app.model.ClassDetails

/**
 * Classes as device calendar events. A class without a start and end time has no event. With a
 * first name (a booking for a family member) the name follows the class name in the title.
 */
object ClassCalendarMapper {
    fun toCalendarEvents(classes: List<ClassDetails>, userFirstName: String?): List<CalendarEvent> =
        classes.mapNotNull { details ->
            val start = details.startDate ?: return@mapNotNull null
            val end = details.endDate ?: return@mapNotNull null
            // Class "Yoga" with first name "Ana" gives "Yoga (Ana)", a null or blank name keeps
            // "Yoga", and a missing location name gives an empty description.
            CalendarEvent(
                title = if (userFirstName.isNullOrBlank()) details.name else "${details.name} ($userFirstName)",
                description = details.locationName.orEmpty(),
                startMillis = start.time,
                endMillis = end.time,
            )
        }
}
