package layoutmodel

/** Id of a room layout. */
data class LayoutIds(val value: String)

/** Id of a group of spots. */
data class GroupIds(val value: String)

/** Id of a spot (its number as text), as reservations name it. */
data class ReservationId(val value: String)

/** Name of the client holding a reservation. */
data class ClientName(val value: String)

/** Free-text note of a reservation. */
data class NoteText(val value: String)

/** Start date of a reserved class, as the service sends it. */
data class TimeFormatter(val value: String?)

/** Grid position of a cell. */
data class Coordinate(val column: Int, val row: Int)
