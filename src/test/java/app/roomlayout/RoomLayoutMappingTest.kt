/*
 * Checks the mapping from the room-layout API model to the app's layout model. It covers how grid
 * cells become spots, a staff cell and other cells; how spots fall into named groups or a default
 * group; how reservations and availability set each spot's category; and how problem codes become
 * typed errors. Helpers build spot cells in row 0 and a fixed icon list. Each test builds a
 * RoomLayout, calls toLayout, and inspects the result.
 */
package app.roomlayout

import apimodel.ApiResponse
import apimodel.CellType
import apimodel.ElementType
import com.mindbodyonline.syrenix.api.model.Icon
import com.mindbodyonline.syrenix.api.model.Reservation
import com.mindbodyonline.syrenix.api.model.RoomLayout
import com.mindbodyonline.syrenix.api.model.RoomLayoutGridCell
import com.mindbodyonline.syrenix.api.model.RoomLayoutGroup
import com.mindbodyonline.syrenix.api.model.Spot
import com.mindbodyonline.syrenix.api.response.ProblemDetails
import layouterrors.SpotNotFoundError
import layoutmodel.Coordinate
import layoutmodel.GroupIds
import layoutmodel.IconType
import layoutmodel.ReservationInfo
import layoutmodel.Spot2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class RoomLayoutMappingTest {

    /**
     * Every spot cell sits in row 0 at the given column, with icon name "bike" so it matches the
     * equipment icon below. The spot's number equals its id.
     */
    private fun spotCell(id: Int, column: Int, available: Boolean = true, group: String? = null) =
        RoomLayoutGridCell(CellType.SPOT, column, 0, "bike", Spot(id, "Bike $id", available, group))

    /**
     * Icons are matched to cells by name; coach has no markup and bike has an svg string.
     */
    private val icons = listOf(
        Icon("coach", null, ElementType.INSTRUCTOR),
        Icon("bike", "<svg/>", ElementType.EQUIPMENT)
    )

    @Test
    fun layoutWithoutGroups_putsSpotsInDefaultGroup_reservationBeforeAvailability() {
        val cells = listOf(
            spotCell(1, 0),
            spotCell(2, 1),
            spotCell(3, 2, available = false),
            RoomLayoutGridCell(CellType.INSTRUCTOR, 1, 2, "coach"),
            RoomLayoutGridCell(CellType.OTHER, 0, 2, "fan")
        )
        // Reserves spot 2 and is confirmed, so spot 2's category comes from this reservation
        // rather than from its available flag.
        val reservation = Reservation("Ann", Reservation.SpotNumber(2, "09:00", "10:00"), "2026-12-13", null, true, "2026-12-12T10:00:00Z")

        // No group list is passed, so every spot lands in the single Default group.
        val layout = RoomLayout("L1", RoomLayout.Grid(3, 3, cells)).toLayout(listOf(reservation), icons)

        val group = layout.groups.single()
        assertEquals(GroupIds("Default"), group.id)
        val categories = group.spots.map { it.category }
        assertSame(Spot2.Category.Available, categories[0])
        // Spot 2's cell is marked available, but the reservation decides its category.
        val reserved = categories[1] as Spot2.Category.Unavailable.Reserved
        assertEquals(ReservationInfo.Status.CONFIRMED, reserved.reservation.status)
        // Spot 3 has no reservation and is unavailable, so it maps to Blocked.
        assertSame(Spot2.Category.Unavailable.Blocked, categories[2])
        assertEquals(IconType.EQUIPMENT, group.spots[0].icon?.type)
        // The instructor cell at column 1, row 2 becomes the staff cell with a STAFF icon, even
        // though its matched icon is typed INSTRUCTOR.
        assertEquals(Coordinate(1, 2), layout.staffCell?.coordinate)
        assertEquals(IconType.STAFF, layout.staffCell?.icon?.type)
        // the OTHER cell is kept with a null icon: no icon is named "fan"
        assertNull(layout.otherCells.single().icon)
    }

    @Test
    fun namedGroups_collectTheirSpots_unnamedGroupsAreSkipped() {
        val cells = listOf(spotCell(1, 0, group = "front"), spotCell(2, 1, group = "back"))
        // Group x has a null name and is dropped from the result; the named groups keep the order
        // of this list.
        val groups = listOf(RoomLayoutGroup("front", "Front row"), RoomLayoutGroup("back", "Back row"), RoomLayoutGroup("x", null))

        val layout = RoomLayout("L1", RoomLayout.Grid(2, 1, cells), groups).toLayout(emptyList(), icons)

        // Spot 1 falls under Front row and spot 2 under Back row, by their group ids.
        assertEquals(listOf("Front row" to listOf(1), "Back row" to listOf(2)), layout.groups.map { g -> g.name to g.spots.map { it.number } })
    }

    @Test
    fun namedGroupWithoutSpots_isKeptEmpty() {
        val groups = listOf(RoomLayoutGroup("front", "Front row"), RoomLayoutGroup("back", "Back row"))

        val layout = RoomLayout("L1", RoomLayout.Grid(1, 1, listOf(spotCell(1, 0, group = "front"))), groups).toLayout(emptyList(), icons)

        // Back row has no spots but still appears, with an empty list.
        assertEquals(listOf("Front row" to listOf(1), "Back row" to emptyList<Int>()), layout.groups.map { g -> g.name to g.spots.map { it.number } })
    }

    @Test
    fun errorCodes_becomeLayoutErrors_unknownCodeStaysApiError() {
        // A known problem code maps to the shared SpotNotFoundError object.
        assertSame(SpotNotFoundError, ApiResponse.ApiError(ProblemDetails("SpotNumberNotFoundInRoomLayout")).toException())
        val unknown = ApiResponse.ApiError(ProblemDetails("Teapot"))
        // An unrecognised code returns the same ApiError instance, not a copy.
        assertSame(unknown, unknown.toException())
        // A SPOT cell built with no spot attached makes groupCellsBySpot throw
        // IllegalStateException.
        assertTrue(runCatching { listOf(RoomLayoutGridCell(CellType.SPOT, 0, 0)).groupCellsBySpot(emptyList(), emptyList()) }.exceptionOrNull() is IllegalStateException)
    }
}
