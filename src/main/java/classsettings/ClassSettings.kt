/*
 * Holds a studio's class-screen settings as one immutable value. defaults() supplies a full set
 * when none are read: everything shown and enabled except multiple booking, the check-in window
 * constant, no integration and an empty cancellation policy. Integration is either no service or a
 * linked page with its address and button label.
 */
package classsettings

/** The studio's settings for the class detail screen. */
data class ClassSettings(
    val addToCalendarEnabled: Boolean,
    val classMobileSignUpEnabled: Boolean,
    val enrollmentMobileSignUpEnabled: Boolean,
    val showStaff: Boolean,
    val checkInWindowInMinutes: Int,
    val integration: Integration,
    val bookMultipleEnabled: Boolean,
    val cancellationPolicy: String,
) {
    companion object {
        /**
         * In minutes, as checkInWindowInMinutes counts them.
         */
        const val DEFAULT_CHECK_IN_WINDOW_MINUTES = 15

        fun defaults(): ClassSettings = ClassSettings(
            addToCalendarEnabled = true,
            classMobileSignUpEnabled = true,
            enrollmentMobileSignUpEnabled = true,
            showStaff = true,
            checkInWindowInMinutes = DEFAULT_CHECK_IN_WINDOW_MINUTES,
            integration = Integration.None,
            bookMultipleEnabled = false,
            cancellationPolicy = "",
        )
    }
}

/** A booking service that the studio joins to its classes. */
sealed class Integration {
    object None : Integration()

    /** Classes are booked on the studio's Fitmetrix page. */
    data class Fitmetrix(val url: String, val buttonName: String) : Integration()
}
