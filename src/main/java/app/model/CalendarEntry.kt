package app.model

/**
 * One of the device's calendars, as app.data.ClassRepository lists them for adding classes; its
 * fields come with their users.
 */
class CalendarEntry
