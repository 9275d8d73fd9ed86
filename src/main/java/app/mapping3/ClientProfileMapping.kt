/*
 * Builds the edit-profile state from a subscriber's stored profile, wrapping each field in
 * FieldDescriptor.Present so that it counts as supplied. Country and state codes come from the
 * given region rather than from the profile. Gender and referral source are passed in by the
 * caller instead of being read from the profile. The marketing opt-in flag goes through
 * BooleanConverter before it is wrapped.
 */
package app.mapping3

import common.BooleanConverter
import common.Region
import domain.BillingInfo2
import domain.CatalogSource
import domain.SubscriberClientProfile
import profile.EditSubscriberClientProfileState
import profile.FieldDescriptor

fun SubscriberClientProfile.toClientProfileRequest(
    region: Region,
    referredBy: BillingInfo2?,
    gender: CatalogSource?
): EditSubscriberClientProfileState {
    // A null gender or referredBy is still wrapped as Present, so it is sent as an explicit value
    // and not marked absent.
    return EditSubscriberClientProfileState(
        marketingOptIn = FieldDescriptor.Present(BooleanConverter.convert(this.marketingOptIn)),
        firstName = FieldDescriptor.Present(this.firstName),
        lastName = FieldDescriptor.Present(this.lastName),
        email = FieldDescriptor.Present(this.email),
        countryCode = FieldDescriptor.Present(region.countryCode),
        address = FieldDescriptor.Present(this.address),
        address2 = FieldDescriptor.Present(this.address2),
        provinceState = FieldDescriptor.Present(region.stateCode),
        city = FieldDescriptor.Present(this.city),
        postalCode = FieldDescriptor.Present(this.postalCode),
        phone = FieldDescriptor.Present(this.phone),
        mobilePhone = FieldDescriptor.Present(this.mobilePhone),
        dateOfBirth = FieldDescriptor.Present(this.dateOfBirth),
        birthday = FieldDescriptor.Present(this.birthday),
        gender = FieldDescriptor.Present(gender),
        referredBy = FieldDescriptor.Present(referredBy),
        emergencyContact = FieldDescriptor.Present(this.emergencyContact),
        notes = FieldDescriptor.Present(this.notes),
        photoConsent = FieldDescriptor.Present(this.photoConsent),
        isActive = FieldDescriptor.Present(this.isActive),
    )
}
