/*
 * The states the appointment detail screen's primary action can follow: nothing, sign-in needed,
 * booking a schedule item at a chosen start time with notes, or cancelling a booked visit,
 * possibly as a late cancel.
 */
package state

import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.model.Visit
import java.util.Date

/** What the appointment detail screen's primary action leads to. */
sealed class AppointmentDetailState {
    object None : AppointmentDetailState()

    object Unauthenticated : AppointmentDetailState()

    data class Booking(
        val item: ScheduleItem,
        val startTime: Date,
        val notes: String,
        val requestOnly: Boolean,
    ) : AppointmentDetailState()

    data class Cancellable(
        val item: ScheduleItem,
        val visit: Visit,
        val isLateCancel: Boolean,
    ) : AppointmentDetailState()
}
