package mapper

import app.domain.SiteId
import entities.SubscriberClientProfile
import java.time.LocalDate
import storage.CachedProfile

/** A subscriber profile as the profile cache (BookingDao) holds it: the fields it has columns for. */
object CachedProfileMappers {
    fun toSubscriberClientProfile(cached: CachedProfile): SubscriberClientProfile = with(cached) {
        SubscriberClientProfile(
            id = identityUserId,
            siteId = SiteId(siteId),
            company = "",
            birthDate = birthDate?.let { LocalDate.parse(it) },
            lastName = lastName.orEmpty(),
            country = "",
            displayName = listOfNotNull(firstName, lastName).joinToString(" "),
            accepted = false,
            firstName = firstName.orEmpty(),
            addressLine = "",
            secondName = "",
            alias = "",
            username = email.orEmpty(),
            genderCode = "",
            address = "",
            avatar = false,
            male = false,
            loginEmail = email.orEmpty(),
            liabilityAccepted = false,
            postalCode = "",
            email = email.orEmpty(),
            title = "",
            referral = "",
            state = "",
            secondaryPhone = mobilePhone.orEmpty(),
        )
    }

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
        )
    }
}
