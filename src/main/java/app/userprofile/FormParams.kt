package app.userprofile

import identity.UserIdentityInfo
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * What the edit-profile form is built with: the birth date format and range, the error texts, the
 * text shown for no selection, the sign-in options offered, and how the user's name is shown.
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
    val mapper: (UserIdentityInfo) -> String,
)
