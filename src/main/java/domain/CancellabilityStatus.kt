/*
 * Sealed with three stateless objects, so a when over it is exhaustive without else and compares
 * by identity.
 */
package domain

/** The cancellation window a booking or contract is in. */
sealed class CancellabilityStatus {
    /** Cancelling is free. */
    object EarlyCancellable : CancellabilityStatus()

    /** Cancelling costs a session or a fee. */
    object LateCancellable : CancellabilityStatus()

    object NotCancellable : CancellabilityStatus()
}
