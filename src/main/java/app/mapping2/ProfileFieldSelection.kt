package app.mapping2

import app.domain.ProfileFields

/**
 * A class that allows choosing which fields of Profile are required for some specific action
 * via builder pattern.
 *
 * @see [ProfileFields]
 */
internal class ProfileFieldSelection(
    var address: Boolean = false,
    var state: Boolean = false,
    var city: Boolean = false,
    var postalCode: Boolean = false,
    var homePhone: Boolean = false,
    private var firstName: Boolean = false,
    var middleName: Boolean = false,
    private var lastName: Boolean = false,
    var birthDate: Boolean = false,
    var mobilePhone: Boolean = false,
    var workPhone: Boolean = false,
    var emergencyContact: Boolean = false,
    var gender: Boolean = false,
    var referredBy: Boolean = false,
) {

    /**
     * Arguments are passed by position, so this order must match the ProfileFields constructor
     * exactly; swapping two neighbours still compiles but silently sets the wrong field. firstName
     * and lastName are private, so only the constructor can select them.
     */
    fun build(): ProfileFields = ProfileFields(
        address,
        state,
        city,
        postalCode,
        homePhone,
        firstName,
        middleName,
        lastName,
        birthDate,
        mobilePhone,
        workPhone,
        emergencyContact,
        gender,
        referredBy,
    )
}
