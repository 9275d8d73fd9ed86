/*
 * Registers RequestCancelHandler as the cancellation handler of a coroutine suspended forever,
 * wrapping a GetLocationsRequest. The check is that the request becomes cancelled only when that
 * coroutine is cancelled. The request is never sent, and its listeners do nothing.
 */
package app.domain

import app.lorrenor.soap.GetLocationsRequest
import com.android.volley.Response
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** A waiting call's cancellation cancels its SOAP request. */
@RunWith(RobolectricTestRunner::class)
class RequestCancelHandlerTest {

    /** The Application started Koin for this test. */
    @After
    fun stopAppKoin() {
        // Stops the Koin the application started, so the next test can start its own.
        stopKoin()
    }

    @Test
    fun cancellingTheWaitingCallCancelsTheRequest() = runBlocking {
        val request = GetLocationsRequest(Response.ErrorListener { }, Response.Listener { })
        // UNDISPATCHED on Unconfined runs the block at once on this thread, so the handler is
        // registered before the next line; the coroutine is never resumed, so it stays waiting.
        val waiting = GlobalScope.launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
            suspendCancellableCoroutine<Unit> { it.invokeOnCancellation(RequestCancelHandler(request)) }
        }
        assertFalse(request.isCanceled)

        // Cancelling the waiting job invokes the registered handler within this call, so the check
        // below needs no waiting.
        waiting.cancel()

        assertTrue(request.isCanceled)
    }
}
