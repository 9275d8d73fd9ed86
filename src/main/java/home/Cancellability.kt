/*
 * The cancel state of a home-screen booking, read from Booking.cancellability.
 */
package home

/** Whether a booking can still be cancelled, and with or without a late-cancel fee. */
enum class Cancellability {
    EARLY_CANCELLABLE,
    LATE_CANCELLABLE,
    NOT_CANCELLABLE,
    UNKNOWN,
}
