package app.usecase

/** What the gym's settings allow in the app: reviews and ratings of visits, booking appointments. */
data class GymSettings(val isEnabled: Boolean, val appointmentBookingEnabled: Boolean = false) {
    val isRatingEnabled: Boolean
        get() = isEnabled
}
