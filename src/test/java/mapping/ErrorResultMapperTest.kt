/*
 * Maps Problem responses to ErrorResult by their type, and InvalidParameter entries to field
 * errors by field name and reason text.
 */
package mapping

import account.ErrorResult
import account.FieldValidationError
import app.api.model.InvalidParameter
import app.api.model.Problem
import com.weldaza.fma.feature.authentication.domain.PasswordValidationResult
import org.junit.Assert.assertEquals
import org.junit.Test

/** Create-account problems mapped to field errors. */
class ErrorResultMapperTest {

    @Test
    fun problemTypes() {
        // Only the type and status are set; type conflict maps to Conflict.
        assertEquals(ErrorResult.Conflict, Problem("conflict", null, null, 409, null).toErrorResult())
        // An invalid-parameter problem turns its third argument's text into a single Other field
        // error.
        assertEquals(
            ErrorResult.InvalidParameters(listOf(FieldValidationError.Other("bad input"))),
            Problem("invalid-parameter", null, "bad input", 400, null).toErrorResult(),
        )
        // A problem with a null type maps to Unknown.
        assertEquals(ErrorResult.Unknown, Problem(null, null, null, 500, null).toErrorResult())
    }

    @Test
    fun passwordAndEmailReasons() {
        fun password(reason: String?) = (InvalidParameter("Password", reason).toFieldError() as FieldValidationError.PasswordInvalid).result

        // A reason mentioning both required and at least 8 gives Required, so the required check
        // comes first.
        assertEquals(PasswordValidationResult.Required, password("required; must be at least 8"))
        assertEquals(PasswordValidationResult.TooShort, password("must be at least 8 characters"))
        assertEquals(PasswordValidationResult.NoUppercase, password("needs at least one uppercase letter"))
        // A null reason gives Other with an empty string.
        assertEquals(PasswordValidationResult.Other(""), password(null))
        assertEquals(FieldValidationError.EmailRequired, InvalidParameter("Email", "is required").toFieldError())
        // An Email parameter with no reason maps to EmailInvalid, not EmailRequired.
        assertEquals(FieldValidationError.EmailInvalid, InvalidParameter("Email", null).toFieldError())
    }
}
