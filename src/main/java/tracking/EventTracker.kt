/*
 * Builds a FEATURE event from its parts and passes its name and attributes to the analytics
 * singleton.
 */
package tracking

import app.support.AnalyticsTracker
import kh.EventBuilder
import kh.EventType

/** Where in the app a feature event happens. */
object EventOrigin {
    const val classDetails = "Class Details"
}

/** Sends feature events (a step of a job and how it went) to the app's analytics. */
object EventTracker {
    fun track(name: String, origin: String, category: String, action: String, status: String) {
        // origin becomes the event's area, for example EventOrigin.classDetails; category, action
        // and status pass through unchanged.
        val event = EventBuilder.create(name, EventType.FEATURE, category, area = origin, action = action, status = status)
        AnalyticsTracker.getInstance().trackEventWithParams(event.name, event.attributes)
    }
}
