/*
 * Names the three kinds of booking: class, appointment and enrollment.
 */
package app.navigation.home

enum class BookingKind {
    CLASS,
    APPOINTMENT,
    ENROLLMENT,
}
