/*
 * Wraps AnalyticsTracker so every event carries exactly one context parameter.
 */
package analytics

import app.support.AnalyticsTracker

/**
 * Sends screen events to the app's analytics, each tagged with the context it happened in.
 */
object Tracking {
    fun trackEvent(context: String, event: String) {
        // The context is sent under the lowercase key context.
        AnalyticsTracker.getInstance().trackEventWithParams(event, mapOf("context" to context))
    }
}
