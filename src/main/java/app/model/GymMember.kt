package app.model

import app.api.model.HomeCard
import model.BookingState
import model.CancellationRule
import model.SlotState

/**
 * One module of the home screen for a gym and user, as app.data.GymRepository observes them and
 * app.dao.HomeModuleCache keeps them; its kinds come with their users.
 */
sealed class GymMember {
    /** A home card as the home modules endpoint gives it (VisitApi.getHomeModules). */
    data class Module(val card: HomeCard) : GymMember()

    /** An upcoming class, with the pass it is paid with (if any). */
    data class ClassEvent(val id: Long, val classInfo: ScheduledClass, val card: PassCard?) : GymMember()

    /** An upcoming appointment, with the pass it is paid with (if any). */
    data class AppointmentEvent(val id: Long, val appointment: ScheduledAppointment, val card: PassCard?) : GymMember()

    /** The user's booking of a class: its state and its cancellation window. */
    data class ClassBooking(
        val id: Long,
        val classBooking: ScheduledClass,
        val status: BookingState,
        val cancelRule: CancellationRule,
    ) : GymMember()

    /** The user's booking of an appointment: its slot's state and its cancellation window. */
    data class AppointmentBooking(
        val id: Long,
        val appointment: ScheduledAppointment,
        val status: SlotState,
        val cancelRule: CancellationRule,
    ) : GymMember()
}
