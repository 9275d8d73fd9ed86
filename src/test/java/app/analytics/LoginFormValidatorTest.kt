/*
 * Calls the validator as a function on login form parameters and checks which presence errors it
 * returns for each field choice.
 */
package app.analytics

import app.loginparams.FormField
import app.loginparams.LoginFormParam
import app.validation.ValidationResult.ERROR_PASSWORD_PRESENCE
import app.validation.ValidationResult.ERROR_USERNAME_PRESENCE
import org.junit.Assert.assertEquals
import org.junit.Test

/** The login form's rule: user name and password must both be given; each field checks only itself. */
class LoginFormValidatorTest {
    private val validator = LoginFormValidator()

    @Test
    fun blankEntriesAreReportedPerFieldAndUsernameFirstForTheForm() {
        // A single space counts as blank, and checking the whole form lists the user name error
        // before the password error.
        assertEquals(listOf(ERROR_USERNAME_PRESENCE, ERROR_PASSWORD_PRESENCE), validator(LoginFormParam(FormField.FORM, " ", "")))
        // Checking only the password leaves the empty user name unreported.
        assertEquals(listOf(ERROR_PASSWORD_PRESENCE), validator(LoginFormParam(FormField.PASSWORD, "", "")))
        assertEquals(emptyList<Any>(), validator(LoginFormParam(FormField.FORM, "member@namaste.example", "namaste123")))
        // Null parameters give no errors.
        assertEquals(emptyList<Any>(), validator(null))
    }
}
