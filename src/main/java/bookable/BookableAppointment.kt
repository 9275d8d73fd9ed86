package bookable

import app.usecase.GymSettings
import com.weldaza.fma.model.ScheduleItem

/** An appointment slot with the gym settings that decide how it is booked. */
data class BookableAppointment(
    val item: ScheduleItem,
    val gymSettings: GymSettings,
)
