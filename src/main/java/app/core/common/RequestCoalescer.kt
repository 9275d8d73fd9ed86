/*
 * Coalesces concurrent suspending calls keyed by tag and param, using a concurrent map of
 * deferreds that the running caller completes.
 */
package app.core.common

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeout

/**
 * Keeps the calls in flight by tag and param; a call leaves the map when it ends, so a later call
 * runs block again. A null timeoutOverrideMs runs block without a time limit.
 */
internal class RequestCoalescer : CoalescenceOwner {

    private val inFlight = ConcurrentHashMap<Pair<String, Any?>, CompletableDeferred<Any?>>()

    @Suppress("UNCHECKED_CAST")
    override suspend fun <P, R> coalesceSuspend(
        param: P,
        resultType: Class<R>,
        tag: String,
        timeoutOverrideMs: Long?,
        block: suspend () -> R,
    ): R {
        val key = tag to param
        val call = CompletableDeferred<Any?>()
        // putIfAbsent is atomic, so of two callers with the same key exactly one installs its
        // deferred and runs block. The other awaits that deferred, and the runner's error is
        // rethrown from its await.
        inFlight.putIfAbsent(key, call)?.let { return it.await() as R }
        try {
            // The timeout applies only to the runner; callers that joined wait for as long as the
            // run takes.
            val result = if (timeoutOverrideMs == null) block() else withTimeout(timeoutOverrideMs) { block() }
            call.complete(result)
            return result
        } catch (e: Throwable) {
            call.completeExceptionally(e)
            throw e
        } finally {
            // The two-argument remove drops the entry only while it still maps to this call.
            inFlight.remove(key, call)
        }
    }
}
