package app.model

import app.domain.Account
import model.ContactSource
import model.ScheduleDate

/** An appointment on a home module: its staff member, location, client, time and capacity. */
data class ScheduledAppointment(
    val staff: Account,
    val locationId: Long,
    val locationName: String,
    val clientSource: ContactSource,
    val schedule: ScheduleDate,
    val capacity: Int,
)
