/*
 * Holds one reservation; seat may be null, and status is one of three fixed values.
 */
package reservation

/** A member's reservation of a spot in a class. */
data class ReservationInfo(
    val reservationId: Long,
    val seat: String?,
    val clientId: String,
    val status: Status,
) {
    enum class Status { CONFIRMED, PENDING, CANCELLED }
}
