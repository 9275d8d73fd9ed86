/*
 * Builds a flat LocationInfoEntity from a GymInfoEntity: the gym id and phone numbers come from
 * the entity itself, the contact and location fields from its site, and the options through
 * toServiceOptionsModel.
 */
package app.mapping3

import database.LocationInfoEntity
import domain.FitmetrixConfig
import domain.GymInfoEntity

fun GymInfoEntity.toCartItem(): LocationInfoEntity {
    // Copying from Empty means any field not named here keeps Empty's value. The two Fitmetrix
    // fields are filled only when fitmetrix is FitmetrixConfig.Enabled and are empty strings
    // otherwise.
    return LocationInfoEntity.Empty.copy(
        id = gymId,
        primaryNumber = primaryNumber,
        secondaryNumber = secondaryNumber,
        locationName = site.name,
        address1 = site.address,
        city = site.city,
        state = site.state,
        postalCode = site.postalCode,
        email = site.email,
        website = site.website,
        phone = site.phone,
        countryCode = site.countryCode,
        timeZone = site.timeZone,
        region = site.region,
        description = site.description,
        logo = site.logo,
        fax = site.fax,
        latitude = site.latitude,
        longitude = site.longitude,
        fitmetrixButtonName = (fitmetrix as? FitmetrixConfig.Enabled)?.buttonName.orEmpty(),
        fitmetrixUrl = (fitmetrix as? FitmetrixConfig.Enabled)?.fitmetrixUrl.orEmpty(),
        options = serviceOptions.toServiceOptionsModel()
    )
}
