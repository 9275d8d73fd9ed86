/*
 * Both cases expose item, so callers can read the schedule item without checking which case they
 * have. Only FromVisit carries the visit and its cancel status.
 */
package state

import com.mindbodyonline.domain.VisitCancelStatus
import com.weldaza.fma.model.ScheduleItem
import com.weldaza.fma.model.Visit

/**
 * Where the appointment detail screen's appointment comes from: a bookable schedule item, or a
 * booked visit (with the item built from it and its cancel status).
 */
sealed class AppointmentSource {
    abstract val item: ScheduleItem

    data class FromScheduleItem(override val item: ScheduleItem) : AppointmentSource()

    data class FromVisit(
        override val item: ScheduleItem,
        val visit: Visit,
        val cancelStatus: VisitCancelStatus,
    ) : AppointmentSource()
}
