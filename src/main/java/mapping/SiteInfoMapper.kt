/*
 * Builds the subscriber registration request from a booking source and the site it is for.
 */
package mapping

import app.api.model.DependentUser
import app.api.model.SubscriberRegistration
import registration.BookingSource
import app.domain.SiteId

/**
 * The subscriber id comes from the site id and the country from the country code. Dependent users
 * follow the order of entries, and all other fields pass straight through.
 */
fun BookingSource.toSiteInfo(siteId: SiteId): SubscriberRegistration {
    // Each entry keeps only its first and last name.
    val dependentUsers = entries.map {
        DependentUser(
            firstName = it.firstName,
            lastName = it.lastName
        )
    }

    // The postcode field takes the region and the suburb field takes the locality.
    return SubscriberRegistration(
        email = email,
        password = password,
        firstName = firstName,
        lastName = lastName,
        country = countryCode,
        subscriberId = siteId.subscriberId,
        streetAddress = streetAddress,
        region = region,
        locality = locality,
        dependentUsers = dependentUsers
    )
}
