/*
 * Three fixed windows, so a when over the sealed class can cover them all without an else.
 */
package model

/** The cancellation window a booking is in. */
sealed class CancellationRule {
    /** Before the late-cancel window: cancelling is free. */
    object Early : CancellationRule()

    /** Inside the late-cancel window: cancelling costs a session or a fee. */
    object Late : CancellationRule()

    /**
     * Cancelling is not allowed at all, neither free nor at a cost.
     */
    object NotCancellable : CancellationRule()
}
