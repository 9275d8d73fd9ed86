/*
 * Turns an API InvalidParameter into a FieldValidationError, choosing first by the parameter name
 * and then, for some fields, by substrings of its reason text; names or password reasons that
 * match nothing fall back to Other variants carrying the raw reason, or an empty string when it is
 * null.
 */
package mapping

import account.FieldValidationError
import app.api.model.InvalidParameter
import com.weldaza.fma.feature.authentication.domain.PasswordValidationResult

fun InvalidParameter.toFieldError(): FieldValidationError {
    return when (name) {
        "FirstName" -> FieldValidationError.FirstNameRequired
        "LastName" -> FieldValidationError.LastName
        "Password" -> when {
            // Password checks run top to bottom and the first substring found wins, so a reason
            // containing both "required" and "must be at least" maps to Required; a null reason
            // fails every check.
            reason?.contains("required") == true -> FieldValidationError.PasswordInvalid(PasswordValidationResult.Required)
            reason?.contains("numeric or special character") == true -> FieldValidationError.PasswordInvalid(
                PasswordValidationResult.NoNumericOrSpecial
            )

            reason?.contains("must be at least") == true -> FieldValidationError.PasswordInvalid(
                PasswordValidationResult.TooShort
            )

            reason?.contains("at least one lowercase") == true -> FieldValidationError.PasswordInvalid(
                PasswordValidationResult.NoLowercase
            )

            reason?.contains("least one uppercase") == true -> FieldValidationError.PasswordInvalid(
                PasswordValidationResult.NoUppercase
            )

            else -> FieldValidationError.PasswordInvalid(PasswordValidationResult.Other(reason ?: ""))
        }

        "Email" -> if (reason?.contains("required") == true) {
            FieldValidationError.EmailRequired
        } else {
            // Any other reason, including null, maps to EmailInvalid.
            FieldValidationError.EmailInvalid
        }

        "CountryCode" -> if (reason?.contains("required") == true) {
            FieldValidationError.CountryCodeRequired
        } else {
            FieldValidationError.CountryCodeInvalid
        }

        else -> FieldValidationError.Other(reason ?: "")
    }
}
