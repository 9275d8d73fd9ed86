/*
 * Models the spot picker: named groups of spots, where each spot is open, blocked or reserved by a
 * client. A layout state joins the groups with the group selection, the selected spot and the held
 * spots. Every lookup is computed from the groups on each access, so nothing cached can go stale.
 */
package model

import layoutmodel.ReservationId

/**
 * A client's reservation of a spot, as the spot picker checks it.
 */
data class ReservationInfo(
    val spotId: ReservationId,
    val clientId: String
)

/**
 * A spot of the picker; index orders spots when stepping to the next or previous one.
 */
data class Spot2(
    val id: ReservationId,
    val index: Int,
    val category: SpotCategory
) {
    sealed class SpotCategory {
        object Open : SpotCategory()

        sealed class Unavailable : SpotCategory() {
            object Blocked : Unavailable()
            data class Reserved(val reservation: ReservationInfo) : Unavailable()
        }
    }

    /**
     * The three flags are exclusive: the category makes a spot exactly one of open, blocked or
     * reserved.
     */
    val isAvailable: Boolean get() = category is SpotCategory.Open
    val isBlocked: Boolean get() = category == SpotCategory.Unavailable.Blocked
    val isReserved: Boolean get() = category is SpotCategory.Unavailable.Reserved

    /** False for a null client: nobody unknown holds a reservation. */
    fun isReservedBy(clientId: String?): Boolean =
        clientId != null && (category as? SpotCategory.Unavailable.Reserved)?.reservation?.clientId == clientId
}

/**
 * A named group of the layout's spots.
 */
data class RoomGroup(
    val id: String,
    val name: String,
    val spots: List<Spot2>
)

/** Which group of spots the picker shows as open. */
sealed class GroupSelection {
    object All : GroupSelection()
    data class Selected(val groupId: String, val groupName: String) : GroupSelection()
}

/** A change the member made to the picked spot. */
sealed class SpotChange {
    data class Select(val spotId: ReservationId) : SpotChange()
}

/**
 * The spot picker's state: the layout's groups, the group selection, the selected spot and the
 * spots held (being reserved by someone else at this moment).
 */
data class RoomLayout2(
    val groups: List<RoomGroup>,
    val groupSelection: GroupSelection = GroupSelection.All,
    val spotChange: SpotChange? = null,
    val heldSpots: Set<ReservationId> = emptySet()
) {
    /**
     * Rebuilt on every read. Groups [s1, s2] and [s3] give [s1, s2, s3], and the selected spot is
     * searched in this flat list across all groups.
     */
    val spots: List<Spot2> get() = groups.flatMap { it.spots }

    /** Null when nothing is selected or the selected group is not in the layout. */
    val selectedGroup: RoomGroup?
        get() = (groupSelection as? GroupSelection.Selected)?.let { selection ->
            groups.find { it.id == selection.groupId }
        }

    /**
     * Null when no spot change was made or the spot id is not in any group.
     */
    val selectedSpot: Spot2?
        get() = (spotChange as? SpotChange.Select)?.let { change -> spots.find { it.id == change.spotId } }

    /**
     * Being held is separate from the spot's category, so an open spot can be held.
     */
    fun isSpotHeld(spotId: ReservationId): Boolean = spotId in heldSpots
}
