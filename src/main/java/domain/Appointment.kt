package domain

/**
 * An appointment on the home screen: its id, description, time, length, the site it is at (null
 * when not given) and its staff member, if any.
 */
data class Appointment(
    val appointmentId: Long,
    val description: String,
    val time: AppointmentTime,
    val durationInMinutes: Int,
    val site: SiteRef?,
    val account: OptionalAccount,
)
