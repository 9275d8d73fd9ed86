/*
 * Builds Spot2 values from SPOT grid cells, grouped by each spot's spotGroup. Each cell's spot is
 * matched to a reservation by spot id and to an icon by iconId, and toSpotContent then chooses its
 * category.
 */
package app.roomlayout

import apimodel.CellType
import com.mindbodyonline.syrenix.api.model.Reservation
import com.mindbodyonline.syrenix.api.model.RoomLayoutGridCell
import com.mindbodyonline.syrenix.api.model.Spot
import layoutmodel.Coordinate
import layoutmodel.GroupIds
import layoutmodel.ReservationId
import layoutmodel.Spot2
import layoutmodel.SpotIcon

fun Spot.toSpotContent(reservation: Reservation?): Spot2.Category = when {
    // A matching reservation takes priority, so a reserved spot is Reserved even when
    // spotIsAvailable is true.
    reservation != null -> Spot2.Category.Unavailable.Reserved(reservation.toReservationInfo())
    spotIsAvailable -> Spot2.Category.Available
    else -> Spot2.Category.Unavailable.Blocked
}

fun List<RoomLayoutGridCell>.groupCellsBySpot(
    icons: List<SpotIcon>,
    reservations: List<Reservation>
) = filter { it.type == CellType.SPOT }
    .groupBy { it.spot?.spotGroup ?: defaultGroupName.value }
    .mapValues { entry ->
        entry.value.map { cell ->
            val spot = cell.spot
            val content = if (spot != null) {
                spot.buildSpotContent(
                    cell.toCoordinate(),
                    reservations.find { it.spotNumber.id == spot.spotId },
                    icons.find { it.id == cell.iconId }
                )
            } else {
                null
            }
            // A single SPOT cell without a spot aborts the whole mapping with
            // IllegalStateException.
            content ?: throw IllegalStateException("cellContent was :" + cell.type + " but no spot provided")
        }
    }
    .mapKeys { GroupIds(it.key) }

/**
 * The id is the spot id as a string, so it equals the ReservationId built from the matching
 * reservation's spot number.
 */
fun Spot.buildSpotContent(
    coordinate: Coordinate,
    reservation: Reservation?,
    icon: SpotIcon?
): Spot2 = Spot2(
    id = ReservationId(spotId.toString()),
    number = spotId,
    name = spotName,
    category = toSpotContent(reservation),
    coordinate = coordinate,
    icon = icon
)
