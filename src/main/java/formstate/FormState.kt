/*
 * Models the edit-profile screen as one sealed state, so a screen can handle each case in a when.
 * Only Valid and Error carry fields; form reads them from either without a type check and is null
 * in every other state.
 */
package formstate

/** An error the server gave for the whole form rather than for one field. */
data class ServerErrors(val isNonFieldError: Boolean, val message: String?)

/** Why no form is shown: nothing to say, or a message with its title. */
sealed class FormError {
    object None : FormError()

    data class Message(val title: String, val message: String) : FormError()
}

/** The signed-in user alone, shown where the site lets no one edit a profile. */
data class IdentityView(
    val name: String,
    val email: String?,
    val title: String,
    val subtitle: String,
    val description: String,
)

/**
 * The edit-profile screen's state: the form to show (valid, or with the server's errors beside the
 * user's input), or what stands in its place while there is none.
 */
sealed class FormState {
    /** The form's fields, when a form is shown. */
    open val form: FormFields?
        get() = null

    /** Nothing requested yet. */
    object Empty : FormState()

    /** Finished. */
    object Done : FormState()

    /** Requested, or waiting for the signed-in user; the first state of every request. */
    object Loading : FormState()

    /**
     * The identity-only view, shown instead of a form.
     */
    data class Content(val data: IdentityView) : FormState()

    /**
     * A FormError in place of the form; FormError.None carries no message.
     */
    data class Status(val status: FormError) : FormState()

    /**
     * A failed request: the cause together with the title and message to show for it.
     */
    data class Failure(val error: Throwable, val message: String, val title: String) : FormState()

    /**
     * A form that passed validation, with the user shown in its header.
     */
    data class Valid(val fields: FormFields, val identity: IdentityState) : FormState() {
        override val form: FormFields
            get() = fields
    }

    /**
     * The same fields and header as Valid plus the server's errors, so nothing the user typed is
     * lost.
     */
    data class Error(
        val errors: ServerErrors,
        val fields: FormFields,
        val identity: IdentityState,
    ) : FormState() {
        override val form: FormFields
            get() = fields
    }
}
