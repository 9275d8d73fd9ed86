/*
 * Moves gym details between the API reply, the remote GymInfo model and the stored location and
 * group entities. A gym is stored as one LocationInfoEntity plus group rows linked by the gym's
 * id, and toClassDetail rebuilds the GymInfo from those rows.
 */
package app.mapping3

import app.data.entity.LocationGroupEntity
import app.data.entity.LocationInfoEntity
import app.data.entity.LocationInfoWithGroups
import app.data.entity.PromoGroupEntity
import app.remote.model.GymInfo
import com.weldaza.fma.core.data.remote.model.PromoGroup

/**
 * Only the ids and the name are kept here; location groups and promotion groups need the two group
 * mappers.
 */
fun GymInfo.toLocationInfoEntity(): LocationInfoEntity =
    LocationInfoEntity(id = id, siteId = siteId, locationId = locationId, name = name)

/** A group without an id is stored under the empty id. */
fun PromoGroup.toLocationGroupEntity(gymId: Int): LocationGroupEntity =
    LocationGroupEntity(id = id.orEmpty(), locationInfoId = gymId, name = name)

/**
 * Promotion groups get their own rows, linked by gymId like location groups, and stored under the
 * empty id when the group has none.
 */
fun PromoGroup.toPromoGroupEntity(gymId: Int): PromoGroupEntity =
    PromoGroupEntity(id = id.orEmpty(), gymId = gymId, name = name)

/**
 * A gym reply kept under [gymId]: its site and location ids are its contact's (as primaryNumber and
 * the contact's second value give them), its name the contact's title; the reply has no location
 * groups.
 */
fun app.api.model.GymInfo.toOrder(gymId: Int): GymInfo = GymInfo(
    id = gymId,
    siteId = primaryNumber,
    locationId = contactNumbers?.second,
    name = contactNumbers?.title,
    groups = emptyList(),
    info = GymInfo.Info(promoGroups = promoGroups ?: emptyList()),
)

/** A stored gym with its groups back in the reply's form. */
fun LocationInfoWithGroups.toClassDetail(): GymInfo = GymInfo(
    id = location.id,
    siteId = location.siteId,
    locationId = location.locationId,
    name = location.name,
    groups = groups.map { PromoGroup(it.id, it.name) },
    info = GymInfo.Info(promoGroups = promoGroups.map { PromoGroup(it.id, it.name) }),
)
