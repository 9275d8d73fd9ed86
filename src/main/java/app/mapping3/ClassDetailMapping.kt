/*
 * Builds gym info for a location with its groups: ids and settings come from the location, and
 * each group becomes a promo.
 */
package app.mapping3

import domain.GymInfo
import entity.LocationInfoWithGroups

fun LocationInfoWithGroups.toClassDetail(): GymInfo {
    return GymInfo(
        siteId = location.siteId,
        locationId = location.id,
        locationGuid = location.locationId,
        site = location.toSite(siteDescription),
        address = location.address.toAddress(),
        settings = location.toGymSettings(),
        promo = groups.map { it.toPromo() }
    )
}
