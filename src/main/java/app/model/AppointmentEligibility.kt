package app.model

/**
 * Answers whether a user may book the given appointment at a site, and cancels a user's
 * appointment.
 */
interface AppointmentEligibility {
    suspend fun isAppointmentEligible(appointmentId: Long, userId: String, siteId: String): Boolean

    suspend fun cancelAppointment(classId: Long, userId: String, reason: String?): Boolean
}
