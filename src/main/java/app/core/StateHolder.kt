package app.core

import app.metrics.performance.AppointmentWithMetrics
import layoutmodel.ReservationInfo

/** A visit's booking state: booked, with the class's metrics, or not (cancelled, waitlisted ...). */
sealed class StateHolder {
    data class ActiveState(val metrics: Metrics) : StateHolder()

    object InactiveState : StateHolder()

    /**
     * The booked class: its id, and whether the restricted-booking warning shows for it; the
     * schedule attaches its confirmed spot reservation and its recorded performance metrics.
     */
    data class Metrics(val id: Long, val hasRestrictedWarning: Boolean) {
        var reservation: ReservationInfo? = null

        var appointment: AppointmentWithMetrics? = null
            private set

        fun update(appointment: AppointmentWithMetrics) {
            this.appointment = appointment
        }
    }

    /** A state that waits for its booking window, which opens at [Window.startTime]. */
    interface Pending {
        val window: Window
    }

    data class Window(val startTime: Long)
}
