package state

import java.time.LocalDateTime

/** The start times an appointment can be booked at, and the one selected. */
data class AvailableTimes(
    val options: List<LocalDateTime>,
    val time: LocalDateTime,
)
