/*
 * Sealed, so a when over it covers both outcomes without an else.
 */
package domain

/** The outcome of booking an appointment: booked, or refused with the server's reason. */
sealed class BookingResult {
    object Booked : BookingResult()
    data class Failed(val error: Throwable) : BookingResult()
}
