/*
 * One shared Tracker forwards each Event's name and attributes to the AnalyticsTracker singleton.
 */
package jh

import app.support.AnalyticsTracker
import kh.Event

/** The app's analytics entry point; its tracker sends events to the AnalyticsTracker. */
object Analytics {
    val tracker: Tracker = Tracker()

    class Tracker {
        fun track(event: Event) {
            // The tracker instance is fetched again on every call.
            AnalyticsTracker.getInstance().trackEventWithParams(event.name, event.attributes)
        }
    }
}
