/*
 * Delivers each value given to setValue at most once across all its observers, using one shared
 * pending flag.
 */
package app.core.common

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean
import app.logging.Logger

class SingleEventLiveData<T> : MediatorLiveData<T>() {
    private val pending = AtomicBoolean(false)

    private fun Observer<in T>.dispatchIfPending(data: T) {
        // The atomic clear-and-check lets only the first observer reached consume the event; later
        // observers, and redelivery after a lifecycle restart, are skipped.
        if (pending.compareAndSet(true, false)) {
            this.onChanged(data)
        }
    }

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Logger.warn("Multiple observers registered but only one will be notified of changes.")
        }

        super.observe(owner) { observer.dispatchIfPending(it) }
    }

    @MainThread
    override fun setValue(t: T?) {
        // The flag is set before super.setValue dispatches; otherwise observers would find it
        // false and drop the value.
        pending.set(true)
        super.setValue(t)
    }
}
