/*
 * Holds an appointment id and an optional reason behind plain getters; the reason defaults to
 * null.
 */
package app.request

/** The cancel of one appointment, with the reason the user gives (if any). */
class CancelAppointmentRequest(
    private val appointmentId: Long,
    private val reason: String? = null
) {
    fun getAppointmentId(): Long = appointmentId

    fun getReason(): String? = reason
}
