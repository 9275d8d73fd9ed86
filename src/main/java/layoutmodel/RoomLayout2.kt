/*
 * Describes a class room as a grid of columns by rows. Spots come grouped, other cells and the
 * staff cell stand apart, and spotAvailability tells whether spots remain.
 */
package layoutmodel

/** A group of spots. */
data class RoomGroup(
    val id: GroupIds,
    val name: String,
    val spots: List<Spot2>
)

/** Whether the class still has free spots. */
sealed class SpotAvailability {
    object NotFull : SpotAvailability()
}

/**
 * The room layout of a class as the spot picker shows it.
 */
data class RoomLayout2(
    val layoutId: LayoutIds,
    val columns: Int,
    val rows: Int,
    val groups: List<RoomGroup>,
    val otherCells: List<MappedCell>,
    val staffCell: InstructorCell?,
    val updatedAt: String?,
    val studioId: String?,
    val spotAvailability: SpotAvailability
)
