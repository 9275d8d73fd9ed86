/*
 * Either the check-in succeeded, or it failed with the error carried.
 */
package session

/**
 * Outcome of checking in to a booked class from the home screen.
 */
sealed class CheckInResult {
    object Success : CheckInResult()
    class Failure(val error: Throwable) : CheckInResult()
}
