/*
 * Records once per process that startup finished and whether it was a cold start, for other code
 * to read.
 */
package startup

import android.content.Context
import app.logging.Logger

/**
 * Marks the end of the app's start; repeated calls in one process are ignored.
 */
object StartupInitializer {
    var isInitialized: Boolean = false
        private set
    var isColdStart: Boolean = false
        private set

    fun initialize(context: Context, coldStart: Boolean) {
        // Only the first call counts: later calls keep the first coldStart value and log nothing.
        if (isInitialized) return
        isInitialized = true
        isColdStart = coldStart
        Logger.debug("Startup of %1\$s done (cold start: %2\$s)", context.packageName, coldStart)
    }
}
