package domain

/** A waitlist entry: its id and the member's position on the list. */
data class Schedule(
    val scheduleId: Long,
    val position: Int,
)
