/*
 * Only StatusActive carries a Schedule; None has no waitlist entry.
 */
package domain

/** Whether a visit is on a waitlist, with its waitlist entry. */
sealed class WaitlistStatus {
    object None : WaitlistStatus()

    data class StatusActive(val schedule: Schedule) : WaitlistStatus()
}
