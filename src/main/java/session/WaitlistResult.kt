/*
 * Outcomes of leaving a waitlist; only Failure carries data, the error that stopped the leave.
 */
package session

/**
 * Steps of leaving a waitlist: confirmation asked, left, or failed.
 */
sealed class WaitlistResult {
    object ConfirmLeave : WaitlistResult()
    object Left : WaitlistResult()
    class Failure(val error: Throwable) : WaitlistResult()
}
