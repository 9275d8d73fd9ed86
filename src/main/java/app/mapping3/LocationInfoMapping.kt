package app.mapping3

import app.data.entity.LocationGroupEntity
import app.data.entity.LocationInfoEntity
import app.data.entity.PromoGroupEntity
import app.remote.model.GymInfo
import com.weldaza.fma.core.data.remote.model.PromoGroup

fun GymInfo.toLocationInfoEntity(): LocationInfoEntity =
    LocationInfoEntity(id = id, siteId = siteId, locationId = locationId, name = name)

/** A group without an id is stored under the empty id. */
fun PromoGroup.toLocationGroupEntity(gymId: Int): LocationGroupEntity =
    LocationGroupEntity(id = id.orEmpty(), locationInfoId = gymId, name = name)

fun PromoGroup.toPromoGroupEntity(gymId: Int): PromoGroupEntity =
    PromoGroupEntity(id = id.orEmpty(), gymId = gymId, name = name)
