/*
 * The contract for coalescing calls. Equal params under the same tag share one run, and the
 * implementation decides how resultType and timeoutOverrideMs are used.
 */
package app.core.common

/**
 * Shares one run of a suspending call among concurrent callers that ask with an equal param under
 * the same tag: the first caller runs block, the others wait for and get its result (or its error).
 */
interface CoalescenceOwner {
    suspend fun <P, R> coalesceSuspend(
        param: P,
        resultType: Class<R>,
        tag: String,
        timeoutOverrideMs: Long?,
        block: suspend () -> R,
    ): R
}
