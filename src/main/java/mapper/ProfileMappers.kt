/*
 * Converts the app's subscriber profile into the Connect API's user-profile model, field by field.
 */
package mapper

import com.mindbodyonline.connect.api.model.UserProfile
import entities.SubscriberClientProfile

/** A subscriber profile as the Connect user service takes it. */
object ProfileMappers {
    /**
     * birthDate goes as its ISO text or as null, secondaryPhone fills phone, and genderCode fills
     * gender. The display name, username, login email and male flag are not sent.
     */
    fun toUserProfile(profile: SubscriberClientProfile): UserProfile = with(profile) {
        UserProfile(
            firstName = firstName,
            lastName = lastName,
            email = email,
            birthDate = birthDate?.toString(),
            address = address,
            addressLine = addressLine,
            postalCode = postalCode,
            state = state,
            country = country,
            company = company,
            title = title,
            gender = genderCode,
            phone = secondaryPhone,
            referral = referral,
            liabilityAccepted = liabilityAccepted,
        )
    }
}
