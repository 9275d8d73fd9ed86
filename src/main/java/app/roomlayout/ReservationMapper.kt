/*
 * Maps an API reservation to ReservationInfo, with status CONFIRMED when isConfirmed is set and
 * RESERVED otherwise.
 */
package app.roomlayout

import com.mindbodyonline.syrenix.api.model.Reservation
import java.time.Instant
import layoutmodel.ClientName
import layoutmodel.NoteText
import layoutmodel.ReservationId
import layoutmodel.ReservationInfo
import layoutmodel.TimeFormatter

/**
 * The id comes from the spot number's id rather than from a reservation id. A null creationDate
 * gives a null createdAt, while text that is not an ISO-8601 instant makes Instant.parse throw.
 */
fun Reservation.toReservationInfo(): ReservationInfo = ReservationInfo(
    client = ClientName(clientName),
    id = ReservationId(spotNumber.id.toString()),
    date = TimeFormatter(startDate),
    note = note?.let { NoteText(it) },
    status = if (isConfirmed) ReservationInfo.Status.CONFIRMED else ReservationInfo.Status.RESERVED,
    startHour = spotNumber.startTime,
    endHour = spotNumber.endTime,
    createdAt = creationDate?.let { Instant.parse(it) }
)
