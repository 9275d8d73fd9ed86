/*
 * Hands each event on to Tracking along with its context.
 */
package analytics

/** Records analytics events: an event ([TrackingEvents]) seen in a context ([TrackingContext]). */
object Analytics {
    fun track(context: String, event: String) {
        Tracking.trackEvent(context, event)
    }
}
