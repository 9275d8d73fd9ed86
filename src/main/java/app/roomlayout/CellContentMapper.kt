/*
 * Turns grid cells of type OTHER into MappedCell values, pairing each cell with the first icon
 * whose id equals its iconId, or with null when no icon matches.
 */
package app.roomlayout

import apimodel.CellType
import com.mindbodyonline.syrenix.api.model.RoomLayoutGridCell
import layoutmodel.MappedCell
import layoutmodel.SpotIcon

internal fun List<RoomLayoutGridCell>.mapCells(icons: List<SpotIcon>): List<MappedCell> =
    filter { it.type == CellType.OTHER }
        .map { cell -> cell.toCellContent(icons.find { it.id == cell.iconId }) }

fun RoomLayoutGridCell.toCellContent(icon: SpotIcon?): MappedCell = MappedCell(
    coordinate = toCoordinate(),
    icon = icon
)
