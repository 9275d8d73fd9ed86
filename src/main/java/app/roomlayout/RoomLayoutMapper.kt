/*
 * Assembles the app's RoomLayout2 from an API room layout, its reservations and the icon list.
 * toLayout converts the icons once and passes them to three places: buildGroups, which puts SPOT
 * cells into groups; mapCells, for OTHER cells; and findInstructorCell, for the staff cell. A spot
 * joins a group when its spotGroup string equals that group's id. Cells with no spotGroup fall
 * under defaultGroupName.
 */
package app.roomlayout

import com.mindbodyonline.syrenix.api.model.Icon
import com.mindbodyonline.syrenix.api.model.Reservation
import com.mindbodyonline.syrenix.api.model.RoomLayout
import com.mindbodyonline.syrenix.api.model.RoomLayoutGridCell
import com.mindbodyonline.syrenix.api.model.RoomLayoutGroup
import layoutmodel.Coordinate
import layoutmodel.GroupIds
import layoutmodel.LayoutIds
import layoutmodel.RoomGroup
import layoutmodel.RoomLayout2
import layoutmodel.SpotAvailability
import layoutmodel.SpotIcon

/**
 * This key holds spots whose spotGroup is null, and it is also the only group used when the layout
 * defines no groups.
 */
val defaultGroupName = GroupIds("Default")

internal fun RoomLayout.toLayout(
    reservations: List<Reservation>,
    iconDtos: List<Icon>
): RoomLayout2 {
    // this mapping is different for spots and others cells....
    val iconsList = iconDtos.toSpotIcons()
    val id = LayoutIds(id)
    val width = grid.columnCount
    val height = grid.rowCount
    val groups = buildGroups(
        groups = roomGroup,
        cells = grid.cells.orEmpty(),
        icons = iconsList,
        reservations = reservations
    )
    val cellsContent = grid.cells?.mapCells(iconsList).orEmpty()
    val instructorCell = grid.cells?.findInstructorCell(iconsList.staffIcon())
    val lastChangeTime = timestamp
    val studioId = studioId
    // Always NotFull here, whatever the reservations hold.
    val spotAvailability = SpotAvailability.NotFull
    return RoomLayout2(
        layoutId = id,
        columns = width,
        rows = height,
        groups = groups,
        otherCells = cellsContent,
        staffCell = instructorCell,
        updatedAt = lastChangeTime,
        studioId = studioId,
        spotAvailability = spotAvailability
    )
}

fun buildGroups(
    groups: List<RoomLayoutGroup>?,
    cells: List<RoomLayoutGridCell>,
    icons: List<SpotIcon>,
    reservations: List<Reservation>
): List<RoomGroup> {
    val cellsBySpot = cells.groupCellsBySpot(icons, reservations)
    // without groups everything goes into the default group; groups without a name are skipped
    val roomGroupNames = if (groups.isNullOrEmpty()) {
        listOf(defaultGroupName to "")
    } else {
        // When groups are given, any spots keyed to an unlisted id are dropped, including
        // "Default" spots with a null spotGroup. For example, groups A and B with cells in A and C
        // yield only A's spots.
        groups.mapNotNull { group -> group.name?.let { GroupIds(group.id) to it } }
    }
    // A named group with no spot cells has no key in cellsBySpot and gets no
    // spots.
    return roomGroupNames.map { (id, name) ->
        RoomGroup(id = id, name = name, spots = cellsBySpot[id].orEmpty())
    }
}

fun RoomLayoutGridCell.toCoordinate(): Coordinate = Coordinate(
    column = column,
    row = row
)
