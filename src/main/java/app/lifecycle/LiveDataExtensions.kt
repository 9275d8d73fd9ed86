/*
 * Lets a caller react to the next change of a LiveData or, after a short wait, to its current
 * value. The public observeOnce launches in the owner's lifecycle scope and races the private
 * suspending one against a timeout. The private one registers a temporary observer that skips
 * re-deliveries of the starting value and removes itself after one hand-off.
 */
package app.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import java.time.Duration
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Suspends until this [LiveData] emits a value that differs from the one it held when called
 * (from the third emission on any value is taken), passes that value to [observer], unregisters
 * and returns it.
 */
private suspend fun <T> LiveData<T>.observeOnce(
    observer: Observer<T>,
    owner: LifecycleOwner
): T = suspendCancellableCoroutine { continuation ->
    // Number of emissions seen so far
    var changeCount = 0
    // Captured before registering, since observe may deliver the current value at once.
    val initialValue = value

    val onceObserver =
        object : Observer<T> {
            override fun onChanged(t: T) {
                // Re-delivery of the value held at registration is skipped for the first emissions
                if (t != initialValue || changeCount > 1) {
                    observer.onChanged(t)
                    // On cancellation the observer is removed as well, so it does not leak.
                    continuation.resume(t) { removeObserver(this) }
                    removeObserver(this)
                }
                changeCount++
            }
        }
    observe(owner, onceObserver)
    continuation.invokeOnCancellation { removeObserver(onceObserver) }
}

/**
 * Waits up to [timeout] for a changed value; when none arrives in time, [observer] gets the
 * current value instead.
 */
fun <T> LiveData<T>.observeOnce(
    lifecycleOwner: LifecycleOwner,
    observer: Observer<T>,
    timeout: Duration = Duration.ofMillis(250)
) {
    // The coroutine is cancelled when the owner is destroyed, which also removes the temporary
    // observer.
    lifecycleOwner.lifecycleScope.launch {
        // Null result means the timeout hit, or the observed value itself was null; both fall back
        // to the current value.
        val result = withTimeoutOrNull(timeout.toMillis()) {
            observeOnce(observer, lifecycleOwner)
        }
        if (result == null) {
            // The observer may receive null here when the LiveData has no value yet.
            observer.onChanged(this@observeOnce.value)
        }
    }
}
