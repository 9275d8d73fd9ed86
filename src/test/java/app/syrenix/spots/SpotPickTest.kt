/*
 * Builds one two-group room layout holding every kind of spot and checks two helpers. SpotSelector
 * moves or sets the selected spot and refuses spots the client may not take. RoomGroupMarker
 * restricts open spots to one group and lifts that restriction again. Each call takes a layout and
 * returns a new one, which the test inspects.
 */
package app.syrenix.spots

import errors.SpotBlockedError
import errors.SpotHeldError
import layouterrors.ClientNotAllowedError
import layoutmodel.ReservationId
import model.GroupSelection
import model.ReservationInfo
import model.RoomGroup
import model.RoomLayout2
import model.Spot2
import model.Spot2.SpotCategory
import model.SpotChange
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class SpotPickTest {

    /**
     * A reservation id is the spot number as text, so spot n and id(n) correspond one to one.
     */
    private fun id(n: Int) = ReservationId(n.toString())
    private fun spot(n: Int, category: SpotCategory = SpotCategory.Open) = Spot2(id(n), n, category)
    private fun reservedBy(client: String, n: Int) = SpotCategory.Unavailable.Reserved(ReservationInfo(id(n), client))

    /**
     * Front holds 1 open, 2 blocked and 3 reserved by another client; Back holds 4 reserved by me
     * and 5 open but held.
     */
    private val layout = RoomLayout2(
        groups = listOf(
            RoomGroup("front", "Front", listOf(spot(1), spot(2, SpotCategory.Unavailable.Blocked), spot(3, reservedBy("other", 3)))),
            RoomGroup("back", "Back", listOf(spot(4, reservedBy("me", 4)), spot(5)))
        ),
        heldSpots = setOf(id(5))
    )

    /**
     * Casts the layout's change to Select and reads its id, so any other kind of change fails the
     * test with ClassCastException.
     */
    private fun RoomLayout2.selected() = (spotChange as SpotChange.Select).spotId

    @Test
    fun nextAndPrevious_skipBlockedAndOthersSpots_andWrapAround() {
        val selector = SpotSelector()
        // own reserved spot 4 counts as available; 2 (blocked) and 3 (other's) are skipped
        assertEquals(id(4), selector.selectNextSpot(layout.copy(spotChange = SpotChange.Select(id(1))), "me").selected())
        // From 5, the last spot, next wraps round to 1.
        assertEquals(id(1), selector.selectNextSpot(layout.copy(spotChange = SpotChange.Select(id(5))), "me").selected())
        // From 1, previous wraps to 5: spot 5 is held, yet navigation still reaches it.
        assertEquals(id(5), selector.selectPreviousSpot(layout.copy(spotChange = SpotChange.Select(id(1))), "me").selected())
    }

    @Test
    fun selectSpot_refusesHeldBlockedAndOthersReservations() {
        val selector = SpotSelector()
        assertEquals(id(4), selector.selectSpot(layout, id(4), "me").selected())
        // Each pair is a spot number and the error object selectSpot must raise for it.
        listOf(5 to SpotHeldError, 2 to SpotBlockedError, 3 to ClientNotAllowedError, 4 to ClientNotAllowedError).forEach { (n, error) ->
            val client = if (n == 4) null else "me"
            assertSame(error, runCatching { selector.selectSpot(layout, id(n), client) }.exceptionOrNull())
        }
    }

    @Test
    fun groupSelection_blocksOpenSpotsElsewhere_clearingReopensBlockedOnes() {
        val marker = RoomGroupMarker()
        // Selecting the back group blocks the open spot 1 in front, while 2 stays blocked and 3
        // stays reserved.
        val back = marker.applyGroupSelection(layout, layout.groups[1])

        assertEquals(GroupSelection.Selected("back", "Back"), back.groupSelection)
        assertEquals(listOf(SpotCategory.Unavailable.Blocked, SpotCategory.Unavailable.Blocked, reservedBy("other", 3)), back.groups[0].spots.map { it.category })

        // Passing null clears the group selection.
        val all = marker.applyGroupSelection(back, null)
        assertSame(GroupSelection.All, all.groupSelection)
        // every blocked spot reopens, the originally blocked spot 2 too; reservations stay
        assertEquals(listOf(SpotCategory.Open, SpotCategory.Open, reservedBy("other", 3)), all.groups[0].spots.map { it.category })
    }
}
