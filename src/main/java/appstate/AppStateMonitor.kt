/*
 * Holds one app-wide foreground flag, which AppStateListener writes through update once register
 * has hooked that listener to its application.
 */
package appstate

import app.logging.Logger

/**
 * Tracks whether the app is in the foreground, that is whether any of its activities is started.
 */
object AppStateMonitor {
    /**
     * Volatile, so reads on other threads see the last write.
     */
    @Volatile
    var isInForeground: Boolean = false
        private set

    /**
     * Starts following the activities of the listener's application.
     */
    fun register(listener: AppStateListener) {
        listener.application.registerActivityLifecycleCallbacks(listener)
    }

    internal fun update(inForeground: Boolean) {
        // Repeated reports, such as one per started activity, are ignored, so only real changes
        // are logged.
        if (isInForeground != inForeground) {
            isInForeground = inForeground
            Logger.debug("App moved to the %1\$s", if (inForeground) "foreground" else "background")
        }
    }
}
