/*
 * Holds one spot reservation as the spot picker reads it; its texts stay as the service sent them.
 */
package layoutmodel

import java.time.Instant

/**
 * A reservation of a spot: who holds it, which spot, and whether it is confirmed.
 */
data class ReservationInfo(
    val client: ClientName,
    val id: ReservationId,
    val date: TimeFormatter,
    val note: NoteText?,
    val status: Status,
    val startHour: String?,
    val endHour: String?,
    val createdAt: Instant?
) {
    /**
     * Only two states; a reservation not yet confirmed is RESERVED.
     */
    enum class Status {
        RESERVED,
        CONFIRMED
    }
}
