/*
 * Turns a waiver's stored status into the form's checkbox state, with an error text only when it
 * is required.
 */
package formstate

import account.LiabilityStatus

/** Checks the liability waiver field: a required waiver must have been accepted. */
object LiabilityValidator {
    fun validate(
        descriptor: FieldDescriptor<LiabilityStatus>,
        required: Boolean,
        mapper: (FieldError.Required) -> String,
    ): CheckField {
        // A missing value counts as not accepted.
        val accepted = descriptor.value?.isAccepted == true
        // mapper is called only when required and unchecked; an optional waiver is never in error.
        return CheckField(accepted, required, if (required && !accepted) mapper(FieldError.Required) else null)
    }
}
