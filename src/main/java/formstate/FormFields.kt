package formstate

/** A text field as the form shows it: its text, whether it is required, and its error, if any. */
data class TextField(val text: String, val required: Boolean, val error: String?)

/** A yes/no field as the form shows it. */
data class CheckField(val checked: Boolean, val required: Boolean, val error: String?)

/**
 * A pick-one field: the options (each with the texts it is found by), the one picked (only one of
 * [options]), the text shown for it, whether a pick is required, and the error, if any.
 */
data class ChoiceField<T>(
    val selected: T?,
    val label: String,
    val options: List<app.core.common.ResultWrapper.Item<T>>,
    val required: Boolean,
    val error: String?,
)

/** The edit-profile form's fields, validated, and which optional parts it shows. */
data class FormFields(
    val gender: ChoiceField<domain.CatalogSource>,
    val referral: ChoiceField<app.domain.BillingInfo2>,
    val country: ChoiceField<app.api.model.Country>,
    val state: ChoiceField<app.api.model.Province>,
    val birthDate: TextField,
    val liabilityAccepted: CheckField,
    val accepted: CheckField,
    val email: TextField,
    val secondaryPhone: TextField,
    val address: TextField,
    val company: TextField,
    val lastName: TextField,
    val title: TextField,
    val addressLine: TextField,
    val alias: TextField,
    val secondName: TextField,
    val firstName: TextField,
    val postalCode: TextField,
    val showReferralOther: Boolean,
    val liabilityVisible: Boolean,
)

/** The signed-in user as the form's header shows them, with the sign-in options offered. */
data class IdentityState(
    val name: String,
    val email: String?,
    val quickSignIn: Boolean,
    val biometricUnlock: Boolean,
)
