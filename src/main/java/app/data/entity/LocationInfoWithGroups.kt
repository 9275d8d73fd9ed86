package app.data.entity

import androidx.room.Embedded
import androidx.room.Relation

/** A gym's details with its location groups and promotion groups. */
data class LocationInfoWithGroups(
    @Embedded val location: LocationInfoEntity,
    @Relation(parentColumn = "id", entityColumn = "location_info_id")
    val groups: List<LocationGroupEntity>,
    @Relation(parentColumn = "id", entityColumn = "promo_group_gym_id")
    val promoGroups: List<PromoGroupEntity>,
)
