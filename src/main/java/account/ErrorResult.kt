/*
 * Reasons a create-account request was refused, carried by CreateAccount.Refused.
 */
package account

/** A create-account request the server refused. */
sealed class ErrorResult {
    /** The account exists already. */
    object Conflict : ErrorResult()

    /**
     * Lists each refused field.
     */
    data class InvalidParameters(val errors: List<FieldValidationError>) : ErrorResult()

    /**
     * Also used when the error body is missing.
     */
    object Unknown : ErrorResult()
}
