package app.usecase

/** What the gym's settings allow in the app: reviews and ratings of visits. */
data class GymSettings(val isEnabled: Boolean) {
    val isRatingEnabled: Boolean
        get() = isEnabled
}
