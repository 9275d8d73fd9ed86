/*
 * Works out which spot a room layout should mark as selected, either by stepping forward or back
 * through the spots a client may pick or by checking a requested spot. Each public method returns
 * a copy that carries SpotChange.Select. Stepping returns the layout unchanged when nothing
 * qualifies, while selectSpot throws.
 */
package app.syrenix.spots

import layouterrors.ClientNotAllowedError
import errors.SpotBlockedError
import errors.SpotHeldError
import layouterrors.SpotNotFoundError
import model.GroupSelection
import layoutmodel.ReservationId
import model.ReservationInfo
import model.RoomLayout2
import model.Spot2
import model.SpotChange

class SpotSelector {

    /**
     * Candidates are all spots when every group is shown, or only the selected group's spots, and
     * null if that group is missing. A spot qualifies if it is available or reserved by clientId.
     */
    private fun getAvailableSpots(roomLayout: RoomLayout2, clientId: String?): List<Spot2>? {
        val spots = when (roomLayout.groupSelection) {
            GroupSelection.All -> roomLayout.spots
            is GroupSelection.Selected -> roomLayout.selectedGroup?.spots
        } ?: return null

        return spots.filter { it.isAvailable || it.isReservedBy(clientId) }
    }

    private fun findNextSpot(roomLayout: RoomLayout2, clientId: String?): Spot2? {
        val availableSpots = getAvailableSpots(roomLayout, clientId)
            ?.sortedBy { it.index }
            ?: return null

        // With no selection, Int.MIN_VALUE lets the lowest index win; otherwise the search wraps
        // around. Example: with indexes 1, 3 and 5 and 5 selected, the result is 1.
        val n = roomLayout.selectedSpot?.index ?: Int.MIN_VALUE

        return availableSpots.firstOrNull { spot ->
            spot.id != roomLayout.selectedSpot?.id && spot.index > n
        } ?: availableSpots.firstOrNull()
    }

    private fun findPreviousSpot(roomLayout: RoomLayout2, clientId: String?): Spot2? {
        val availableSpots = getAvailableSpots(roomLayout, clientId)
            ?.sortedByDescending { it.index }
            ?: return null

        // This mirrors the forward search: from index 1 among 1, 3 and 5 it wraps around to 5.
        val n = roomLayout.selectedSpot?.index ?: Int.MAX_VALUE

        return availableSpots.firstOrNull { spot ->
            spot.id != roomLayout.selectedSpot?.id && spot.index < n
        } ?: availableSpots.firstOrNull()
    }

    /**
     * Select the next available spot or no-op if none are available.
     */
    fun selectNextSpot(roomLayout: RoomLayout2, clientId: String? = null): RoomLayout2 = roomLayout
        .let { fl ->
            findNextSpot(roomLayout, clientId)
                ?.let { roomLayout.copy(spotChange = SpotChange.Select(it.id)) }
                ?: fl
        }

    /**
     * Select the previous available spot or no-op if none are available.
     */
    fun selectPreviousSpot(roomLayout: RoomLayout2, clientId: String?): RoomLayout2 = roomLayout
        .let { fl ->
            findPreviousSpot(roomLayout, clientId)
                ?.let { roomLayout.copy(spotChange = SpotChange.Select(it.id)) }
                ?: fl
        }

    /**
     * Select the spot of a reservation.
     *
     * An exception will be thrown if the spot cannot be selected.
     */
    fun selectReservedSpot(roomLayout: RoomLayout2, spotReservation: ReservationInfo): RoomLayout2 = roomLayout
        .let { selectSpot(it, spotReservation.spotId, spotReservation.clientId) }

    fun selectSpot(roomLayout: RoomLayout2, spotId: ReservationId, clientId: String?): RoomLayout2 {
        // The lookup covers every spot in the layout and ignores the group selection.
        val spot = roomLayout.spots.find { it.id == spotId } ?: throw SpotNotFoundError

        // The order of these checks fixes which error is thrown. A spot reserved by clientId
        // passes all three.
        if (spot.isAvailable && roomLayout.isSpotHeld(spotId)) throw SpotHeldError
        if (spot.isBlocked) throw SpotBlockedError
        if (spot.isReserved && !spot.isReservedBy(clientId)) throw ClientNotAllowedError

        return roomLayout.copy(spotChange = SpotChange.Select(spotId))
    }
}
