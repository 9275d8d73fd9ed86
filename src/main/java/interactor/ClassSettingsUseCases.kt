/*
 * Maps the selected gym's info to ClassSettings each time the gym info flow emits. Most settings
 * fall back to ClassSettings.defaults() when the gym has no settings or a value is absent. The
 * calendar, live edit and recurring flags use fixed values instead.
 */
package interactor

import app.api.model.GymInfo
import app.config.ConfigRepository
import app.mapping3.toFitmetrixConfig
import classsettings.ClassSettings
import classsettings.Integration
import domain.FitmetrixConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The class detail settings of the selected gym: adding to the calendar, mobile sign-up for
 * classes and workshops, the instructor's name, the self check-in window, recurring (multiple)
 * booking, and the Fitmetrix page (live edit) where the studio books its classes.
 */
class GetClassSettings(private val getSelectedGymInfo: ConfigRepository) {
    operator fun invoke(): Flow<ClassSettings> = getSelectedGymInfo().map { it.toClassSettings() }
}

private fun GymInfo.toClassSettings(): ClassSettings {
    // Built once per mapping and used for every missing value; the cancellation policy always
    // comes from the defaults.
    val defaults = ClassSettings.defaults()
    // Calendar adding is on unless disableAddToCalendar is true, so missing settings leave it on;
    // recurring booking is on only when recurringReservations is true; live edit is passed as
    // enabled only when enableLiveEdit is true.
    return ClassSettings(
        addToCalendarEnabled = settings?.disableAddToCalendar != true,
        classMobileSignUpEnabled = settings?.allowMobileSignUp ?: defaults.classMobileSignUpEnabled,
        enrollmentMobileSignUpEnabled = settings?.allowWorkshopsSignUp ?: defaults.enrollmentMobileSignUpEnabled,
        showStaff = settings?.instructorNameAvailable ?: defaults.showStaff,
        checkInWindowInMinutes = settings?.selfCheckInAlarmMin ?: defaults.checkInWindowInMinutes,
        integration = when (val fitmetrix = liveEdit.toFitmetrixConfig(settings?.enableLiveEdit == true)) {
            is FitmetrixConfig.Enabled -> Integration.Fitmetrix(fitmetrix.fitmetrixUrl, fitmetrix.buttonName)
            // A Disabled config gives no integration; an Enabled one keeps its page url and button
            // name.
            FitmetrixConfig.Disabled -> Integration.None
        },
        bookMultipleEnabled = settings?.recurringReservations == true,
        cancellationPolicy = defaults.cancellationPolicy,
    )
}
