package analytics

import app.logging.Logger

/** Records analytics events: an event ([TrackingEvents]) seen in a context ([TrackingContext]). */
object Analytics {
    fun track(context: String, event: String) {
        Logger.debug("Analytics: %s in %s", event, context)
    }
}
