/*
 * Holds the gym's feature switches with their defaults. Ratings have no switch of their own and
 * are on exactly when isEnabled is.
 */
package app.usecase

/** What the gym's settings allow in the app: reviews and ratings of visits, buying from the passes tab, booking appointments. */
data class GymSettings(
    val isEnabled: Boolean,
    val isBuyEnabled: Boolean = true,
    val appointmentBookingEnabled: Boolean = false,
    val profileEditEnabled: Boolean = true,
    val createProfileAllowed: Boolean = true,
) {
    val isRatingEnabled: Boolean
        get() = isEnabled
}
