/*
 * Compile-time constants, so each value is inlined where analytics events are built.
 */
package app.events

/** The actions that analytics events name. */
object EventAction {
    const val profileEdit = "Profile Edit"
}

/** The outcome an analytics event reports. */
object EventStatus {
    const val inProgress = "In Progress"
    const val success = "Success"
    const val failure = "Failure"
}
