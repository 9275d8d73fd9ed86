/*
 * Models whether a visit has class state. ActiveState carries a Metrics whose reservation and
 * appointment are filled in after construction, while InactiveState carries nothing.
 */
package app.core

import app.metrics.performance.AppointmentWithMetrics
import domain.CancellabilityStatus
import layoutmodel.ReservationInfo

/** A visit's state: a class (booked or waited for), with the class's metrics, or not (an appointment ...). */
sealed class StateHolder {
    data class ActiveState(val metrics: Metrics) : StateHolder()

    object InactiveState : StateHolder()

    /**
     * The class: its instance's id, whether the restricted-booking warning shows for it and the
     * cancellation window it is in; the schedule attaches its confirmed spot reservation and its
     * recorded performance metrics.
     */
    data class Metrics(
        val id: Long,
        val hasRestrictedWarning: Boolean,
        val cancellabilityStatus: CancellabilityStatus = CancellabilityStatus.EarlyCancellable,
    ) {
        /**
         * Declared in the body, so it is left out of equals, hashCode and copy.
         */
        var reservation: ReservationInfo? = null

        /**
         * Set only through update and also left out of equality, so two Metrics with different
         * appointments still compare equal.
         */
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
