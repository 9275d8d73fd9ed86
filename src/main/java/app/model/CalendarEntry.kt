package app.model

/**
 * One of the device's calendars, as app.data.ClassRepository lists them for adding classes.
 */
data class CalendarEntry(val id: Long, val name: String)
