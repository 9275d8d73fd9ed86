package app.data

import java.util.Date
import app.model.AppointmentBooking

/**
 * Books one appointment and returns the resulting booking record.
 */
interface AppointmentBookingSource {

    /**
     * Ids and the site are passed as plain strings; the slot runs from startTime to endTime.
     */
    suspend fun bookAppointment(
        sessionTypeId: String,
        staffId: String,
        startTime: Date,
        endTime: Date,
        notes: String,
        userId: String,
        locationId: String,
        siteId: String,
    ): AppointmentBooking
}
