package app.auth.client

import auth.oauth.TokenDroppedListener
import okhttp3.Dispatcher

/**
 * Cancels every queued and running call of the [dispatcher] when the token is dropped.
 */
open class DispatcherCanceller(private val dispatcher: Dispatcher) : TokenDroppedListener {
    /**
     * Cancels both queued and running calls on this dispatcher, not only token requests.
     */
    override fun onTokenDropped() {
        dispatcher.cancelAll()
    }
}
