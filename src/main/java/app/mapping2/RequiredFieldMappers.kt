/*
 * Turns the required client field names from the server into ProfileFields by folding each name
 * into one ProfileFieldSelection builder.
 */
package app.mapping2

import com.weldaza.fma.model.GetRequiredClientFieldsResponse
import timber.log.Timber
import app.domain.ProfileFields

internal fun GetRequiredClientFieldsResponse.toRequiredFieldsState(): ProfileFields {
    Timber.tag("EditProfile")
        .d("GetRequiredClientFieldsResponse returned ${this.requiredClientFields}")

    // Unlisted names are skipped and a null list builds a fresh, untouched selection; repeated
    // names just set the same flag again.
    return requiredClientFields?.foldRight(ProfileFieldSelection()) {
        field, state ->
        when (field) {
            "AddressLine1" -> state.setAddress(true)
            "City" -> state.setCity(true)
            "State" -> state.setState(true)
            "PostalCode" -> state.setPostalCode(true)
            "BirthDate" -> state.setBirthDate(true)
            "IsMale" -> state.setGender(true)
            "HomePhone" -> state.setHomePhone(true)
            "WorkPhone" -> state.setWorkPhone(true)
            "MobilePhone" -> state.setMobilePhone(true)
            "EmergContact" -> state.setEmergencyContact(true)
            "MiddleName" -> state.setMiddleName(true)
            "ReferredBy" -> state.setReferredBy(true)
        }
        // The same builder is passed on after each name, so every matched flag accumulates on it
        // before build.
        state
    }?.build() ?: ProfileFieldSelection().build()
}
