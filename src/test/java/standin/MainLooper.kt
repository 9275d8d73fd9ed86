/*
 * Idles Robolectric's main looper every 10 ms until the deferred completes, then returns its value
 * or rethrows its failure.
 */
package standin

import android.os.Looper
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Volley answers on the main looper, which the test thread runs while [call] waits. */
fun <T> awaitOnMainLooper(call: Deferred<T>): T {
    while (!call.isCompleted) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return runBlocking { call.await() }
}
