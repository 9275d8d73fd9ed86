package app.model

/**
 * Answers whether a user may book the given appointment at a site.
 */
interface AppointmentEligibility {
    suspend fun isAppointmentEligible(appointmentId: Long, userId: String, siteId: String): Boolean
}
