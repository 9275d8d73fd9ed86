/*
 * Sends class-screen events through the shared AnalyticsTracker with four fixed parameter keys.
 */
package analytics

import app.support.AnalyticsTracker

/** Analytics events of the class screens and actions. */
object ClassAnalytics {
    /** Tracks [event] with where it happened (screen, flow), what was done and how it went. */
    @JvmStatic
    fun logEvent(event: String, screen: String, flow: String, action: String, status: String) {
        // These keys are capitalized, unlike the lowercase context key that Tracking sends.
        AnalyticsTracker.getInstance().trackEventWithParams(
            event,
            mapOf("Screen" to screen, "Flow" to flow, "Action" to action, "Status" to status),
        )
    }
}
