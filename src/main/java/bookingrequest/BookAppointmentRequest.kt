package bookingrequest

import java.util.Date

/** A new appointment: session type, staff member and location (ids as text), its times and notes. */
data class BookAppointmentRequest(
    val sessionTypeId: String,
    val staffId: String,
    val locationId: String,
    val startTime: Date,
    val endTime: Date,
    val notes: String,
)
