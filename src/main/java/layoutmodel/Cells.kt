package layoutmodel

/** A non-spot cell of the layout (room objects, equipment ...). */
data class MappedCell(
    val coordinate: Coordinate,
    val icon: SpotIcon?
)

/** The instructor's cell. */
data class InstructorCell(
    val coordinate: Coordinate,
    val icon: SpotIcon?
)
