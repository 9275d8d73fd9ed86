package app.data.entity

import androidx.room.Embedded
import androidx.room.Relation
import data.dao.Staleable

/** A gym's details with its location groups and promotion groups; stale when the gym's row is. */
data class LocationInfoWithGroups(
    @Embedded val location: LocationInfoEntity,
    @Relation(parentColumn = "id", entityColumn = "location_info_id")
    val groups: List<LocationGroupEntity>,
    @Relation(parentColumn = "id", entityColumn = "promo_group_gym_id")
    val promoGroups: List<PromoGroupEntity>,
) : Staleable {
    /** As old as its gym's row. */
    override val timestamp: Long get() = location.timestamp
}
