/*
 * Wraps a LocationGroupEntity as a PromoGroupEntity, its id becoming gymId.
 */
package app.mapping3

import database.LocationGroupEntity
import domain.PromoGroupEntity

fun LocationGroupEntity.toPromo(): PromoGroupEntity {
    return PromoGroupEntity(
        name = name,
        gymId = id
    )
}
