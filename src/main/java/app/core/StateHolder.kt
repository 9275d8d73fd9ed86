package app.core

/** A visit's booking state: booked, with the class's metrics, or not (cancelled, waitlisted ...). */
sealed class StateHolder {
    data class ActiveState(val metrics: Metrics) : StateHolder()

    object InactiveState : StateHolder()

    /** The booked class: its id, and whether the restricted-booking warning shows for it. */
    data class Metrics(val id: Long, val hasRestrictedWarning: Boolean)
}
