package formstate

/** An error the server gave for the whole form rather than for one field. */
data class ServerErrors(val isNonFieldError: Boolean, val message: String?)

/** The edit-profile form to show: valid, or with the server's errors beside the user's input. */
sealed class FormState {
    data class Valid(val fields: FormFields, val identity: IdentityState) : FormState()

    data class Error(
        val errors: ServerErrors,
        val fields: FormFields,
        val identity: IdentityState,
    ) : FormState()
}
