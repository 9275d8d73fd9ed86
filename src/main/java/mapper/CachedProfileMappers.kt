/*
 * Converts between the subscriber profile the app uses and the flat row the profile cache stores.
 * Null text in a row becomes an empty string on the way out. Fields the row has no column for are
 * rebuilt from the others.
 */
package mapper

import app.domain.SiteId
import entities.SubscriberClientProfile
import java.time.LocalDate
import storage.CachedProfile

/** A subscriber profile as the profile cache (BookingDao) holds it. */
object CachedProfileMappers {
    /**
     * birthDate must be ISO text in yyyy-MM-dd form, or LocalDate.parse throws. The display name
     * joins only the non-null first and last names: a row with just a first name gives that name
     * alone, and one with neither gives an empty string. The email fills username, loginEmail and
     * email. male is true only for a gender of "male" in any letter case, and avatar is always
     * false.
     */
    fun toSubscriberClientProfile(cached: CachedProfile): SubscriberClientProfile = with(cached) {
        SubscriberClientProfile(
            id = identityUserId,
            siteId = SiteId(siteId),
            company = company.orEmpty(),
            birthDate = birthDate?.let { LocalDate.parse(it) },
            lastName = lastName.orEmpty(),
            country = country.orEmpty(),
            displayName = listOfNotNull(firstName, lastName).joinToString(" "),
            accepted = accepted,
            firstName = firstName.orEmpty(),
            addressLine = addressLine.orEmpty(),
            secondName = secondName.orEmpty(),
            alias = alias.orEmpty(),
            username = email.orEmpty(),
            genderCode = gender.orEmpty(),
            address = address.orEmpty(),
            avatar = false,
            male = gender.equals("male", ignoreCase = true),
            loginEmail = email.orEmpty(),
            liabilityAccepted = liabilityAccepted,
            postalCode = postalCode.orEmpty(),
            email = email.orEmpty(),
            title = title.orEmpty(),
            referral = referral.orEmpty(),
            state = state.orEmpty(),
            secondaryPhone = mobilePhone.orEmpty(),
        )
    }

    /**
     * subscriberClientId is left null. birthDate is written with LocalDate.toString, the same ISO
     * form the reverse mapping parses. The display name, username, loginEmail, male and avatar are
     * not stored, and the reverse mapping rebuilds them.
     */
    fun toCachedProfile(profile: SubscriberClientProfile): CachedProfile = with(profile) {
        CachedProfile(
            identityUserId = id,
            siteId = siteId.value,
            subscriberClientId = null,
            firstName = firstName,
            lastName = lastName,
            email = email,
            mobilePhone = secondaryPhone,
            birthDate = birthDate?.toString(),
            company = company,
            country = country,
            address = address,
            addressLine = addressLine,
            secondName = secondName,
            alias = alias,
            gender = genderCode,
            liabilityAccepted = liabilityAccepted,
            accepted = accepted,
            postalCode = postalCode,
            title = title,
            referral = referral,
            state = state,
        )
    }
}
