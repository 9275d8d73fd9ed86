package app.mapping3

import account.LiabilityStatus
import app.domain.BillingInfo2
import app.region.UserRegion
import domain.CatalogSource
import entities.SubscriberClientProfile
import formstate.EditSubscriberClientProfileState
import formstate.FieldDescriptor.Loaded

/**
 * The edit-profile form's state of a stored client profile: every field read from it, with its
 * country and province as [profile] resolved them and its referral type and gender as picked from
 * the site's options.
 */
fun SubscriberClientProfile.toEditProfileState(
    profile: UserRegion,
    referralType: BillingInfo2?,
    gender: CatalogSource?,
) = EditSubscriberClientProfileState(
    liabilityStatus = Loaded(if (liabilityAccepted) LiabilityStatus.YES else LiabilityStatus.NO),
    email = Loaded(email),
    secondaryPhone = Loaded(secondaryPhone),
    address = Loaded(address),
    country = Loaded(profile.country),
    company = Loaded(company),
    lastName = Loaded(lastName),
    state = Loaded(profile.province),
    title = Loaded(title),
    addressLine = Loaded(addressLine),
    alias = Loaded(alias),
    secondName = Loaded(secondName),
    firstName = Loaded(firstName),
    birthDate = Loaded(birthDate),
    gender = Loaded(gender),
    referral = Loaded(referralType),
    postalCode = Loaded(postalCode),
    liabilityAccepted = Loaded(accepted),
)

/** The referral type named [code]; a code the site does not list is kept as it is, a blank one is none. */
fun List<BillingInfo2>.findReferralOption(code: String?): BillingInfo2? =
    firstOrNull { it.name == code } ?: code?.takeIf { it.isNotBlank() }?.let(::BillingInfo2)

