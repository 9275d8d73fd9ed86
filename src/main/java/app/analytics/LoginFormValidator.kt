/*
 * Checks login form input field by field and returns the failures as ValidationResult values,
 * where an empty list means the checked fields passed. invoke picks the check from the param's
 * field, and the form case runs the username check and then the password check.
 */
package app.analytics

import androidx.annotation.VisibleForTesting
import app.loginparams.FormField
import app.loginparams.LoginFormParam
import app.core.ProfileUpdate
import app.validation.ValidationResult

class LoginFormValidator : ProfileUpdate<LoginFormParam?, List<ValidationResult>> {

    /**
     * A null param returns an empty list, which looks the same as valid input.
     */
    override fun invoke(param: LoginFormParam?): List<ValidationResult> {
        return param?.run {
            when (field) {
                FormField.USERNAME -> validateUsername(this)
                FormField.PASSWORD -> validatePassword(this)
                FormField.FORM -> validateForm(this)
            }
        } ?: emptyList()
    }

    @VisibleForTesting
    fun validateForm(param: LoginFormParam): List<ValidationResult> {
        // Username errors come before password errors, so a form with both fields blank yields
        // ERROR_USERNAME_PRESENCE then ERROR_PASSWORD_PRESENCE.
        var result = mutableListOf<ValidationResult>()
        result.addAll(validateUsername(param))
        result.addAll(validatePassword(param))
        return result.toList()
    }

    @VisibleForTesting
    fun validateUsername(param: LoginFormParam): List<ValidationResult> = listOfNotNull(
        checkUsernamePresence(param.username)
    )

    /**
     * isBlank also catches whitespace-only input such as "  ", and the null returned for a filled
     * field is dropped by listOfNotNull.
     */
    private fun checkUsernamePresence(username: String) =
        if (username.isBlank()) ValidationResult.ERROR_USERNAME_PRESENCE else null

    @VisibleForTesting
    fun validatePassword(param: LoginFormParam): List<ValidationResult> = listOfNotNull(
        checkPasswordPresence(param.password)
    )

    private fun checkPasswordPresence(password: String) =
        if (password.isBlank()) ValidationResult.ERROR_PASSWORD_PRESENCE else null
}
