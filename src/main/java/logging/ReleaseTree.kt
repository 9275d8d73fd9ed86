/*
 * Writes log messages to the Android log under one fixed tag, keeping only messages of info
 * priority and above.
 */
package logging

import android.util.Log
import app.logging.Logger

/**
 * Logging tree for release builds: debug and verbose messages are dropped, warnings and errors go
 * to the Android log.
 */
class ReleaseTree : Logger.Tree() {
    override fun log(priority: Int, message: String, throwable: Throwable?) {
        if (priority < Log.INFO) return
        // A throwable's stack trace follows the message after a line break, so a warning with an
        // exception prints in one println call.
        Log.println(priority, TAG, if (throwable == null) message else message + "\n" + Log.getStackTraceString(throwable))
    }

    private companion object {
        const val TAG = "FitnessBma"
    }
}
