/*
 * Converts a Connect user profile into the stored subscriber client profile of one identity user
 * and site. Missing text fields become empty strings, and birthDate stays null when absent.
 */
package app.mapping2

import app.domain.SiteId
import com.mindbodyonline.connect.api.model.UserProfile
import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import entities.SubscriberClientProfile
import java.time.LocalDate

/** The subscriber profile the Connect user service returns, as the app keeps it. */
object ClientProfileMappers {
    fun toSubscriberClientProfile(
        userProfile: UserProfile,
        identityUserId: IdentityUserId,
        siteId: SiteId,
    ): SubscriberClientProfile = with(userProfile) {
        // displayName joins the names present, so first name "Ana" with no last name gives "Ana".
        // birthDate must be ISO yyyy-MM-dd, or LocalDate.parse throws. male is true only for a
        // gender of "male" in any letter case and false when gender is null. email fills username,
        // loginEmail and email, and phone becomes secondaryPhone.
        SubscriberClientProfile(
            id = identityUserId.value,
            siteId = siteId,
            company = company.orEmpty(),
            birthDate = birthDate?.let { LocalDate.parse(it) },
            lastName = lastName.orEmpty(),
            country = country.orEmpty(),
            displayName = listOfNotNull(firstName, lastName).joinToString(" "),
            accepted = liabilityAccepted,
            firstName = firstName.orEmpty(),
            addressLine = addressLine.orEmpty(),
            secondName = "",
            alias = "",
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
            secondaryPhone = phone.orEmpty(),
        )
    }
}
