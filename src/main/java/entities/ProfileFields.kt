package entities

/** Which fields of the edit-profile form a site requires; [names] covers the name and address-line group. */
data class ProfileFields(
    val gender: Boolean,
    val referral: Boolean,
    val state: Boolean,
    val birthDate: Boolean,
    val email: Boolean,
    val secondaryPhone: Boolean,
    val address: Boolean,
    val company: Boolean,
    val lastName: Boolean,
    val title: Boolean,
    val names: Boolean,
    val postalCode: Boolean,
)
