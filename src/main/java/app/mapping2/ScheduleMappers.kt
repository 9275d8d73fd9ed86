package app.mapping2

import app.api.model.Waitlisting
import domain.Schedule

//region Waitlisting

internal fun Waitlisting.toSchedule(): Schedule = Schedule(
    scheduleId = id,
    position = position
)

//endregion
