/*
 * Lists the field errors that ErrorResult.InvalidParameters carries. Most cases name a field and
 * say what is wrong with it.
 */
package account

import com.weldaza.fma.feature.authentication.domain.PasswordValidationResult

/** A field of a create-account form that the server refused. */
sealed class FieldValidationError {
    object FirstNameRequired : FieldValidationError()

    object LastName : FieldValidationError()

    /**
     * Carries the password rule result from the authentication domain.
     */
    data class PasswordInvalid(val result: PasswordValidationResult) : FieldValidationError()

    object EmailRequired : FieldValidationError()

    object EmailInvalid : FieldValidationError()

    object CountryCodeRequired : FieldValidationError()

    object CountryCodeInvalid : FieldValidationError()

    /**
     * A refused field that has no case of its own.
     */
    data class Other(val reason: String) : FieldValidationError()
}
