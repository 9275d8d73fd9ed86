/*
 * Sends analytics events through the shared tracker and names the fixed category and label values
 * passed to it.
 */
package app.tracking

import app.support.AnalyticsTracker

/** The categories that analytics events are filed under. */
object EventCategory {
    const val profile = "Profile"
}

/** Where in the app an analytics event happened. */
object EventLabel {
    const val screen = "Screen"
}

/** Records an event with its category, label, action and status in the app's analytics. */
object EventTracker {
    fun track(category: String, event: String, label: String, action: String, status: String) {
        // The event name is sent as the event itself. The other four values travel as parameters
        // under the fixed keys category, label, action and status.
        AnalyticsTracker.getInstance().trackEventWithParams(
            event,
            mapOf("category" to category, "label" to label, "action" to action, "status" to status),
        )
    }
}
