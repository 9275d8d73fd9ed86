/*
 * Holds the steps the cancel flow posts: ConfirmCancel asks the user, then Cancelled or Failure
 * reports the outcome.
 */
package session

/**
 * Steps of cancelling a booking: confirmation asked (late or not), cancelled, or failed.
 */
sealed class CancelResult {
    class ConfirmCancel(val isLateCancel: Boolean) : CancelResult()
    object Cancelled : CancelResult()
    class Failure(val error: Throwable) : CancelResult()
}
