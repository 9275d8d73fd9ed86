/*
 * Finds the first INSTRUCTOR grid cell and turns it into an InstructorCell with the given icon, or
 * returns null when no such cell exists.
 */
package app.roomlayout

import apimodel.CellType
import com.mindbodyonline.syrenix.api.model.RoomLayoutGridCell
import layoutmodel.InstructorCell
import layoutmodel.SpotIcon

internal fun List<RoomLayoutGridCell>.findInstructorCell(icon: SpotIcon?) =
    find { it.type == CellType.INSTRUCTOR }?.toInstructorCell(icon)

fun RoomLayoutGridCell.toInstructorCell(icon: SpotIcon?) = InstructorCell(
    coordinate = toCoordinate(),
    icon = icon
)
