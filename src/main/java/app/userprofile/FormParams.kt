package app.userprofile

import identity.UserIdentityInfo
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * What the edit-profile form is built with: the birth date format and range, the error texts, the
 * text shown for no selection, the sign-in options offered, and how the user's name is shown; the
 * texts shown where the site lets no one edit a profile, and those of a failed load (one for data
 * missing on the device).
 */
data class FormParams(
    val dateFormatter: DateTimeFormatter,
    val minDate: LocalDate,
    val maxDate: LocalDate,
    val requiredFieldMessage: String,
    val invalidDateMessage: String,
    val countryErrorMessage: String,
    val stateErrorMessage: String,
    val nullSelectionFallback: String,
    val quickSignIn: Boolean,
    val biometricUnlock: Boolean,
    val title: String = "",
    val subtitle: String = "",
    val description: String = "",
    val errorMessage: String = "",
    val localErrorTitle: String = "",
    val localErrorMessage: String = "",
    val mapper: (UserIdentityInfo) -> String,
)
