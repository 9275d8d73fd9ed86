/*
 * Sends each screen view as a ScreenViewed event whose parameters are the screen name and context.
 */
package tracking

import app.support.AnalyticsTracker

/** Screen views. */
object Tracker {
    fun track(context: String, screenName: String) {
        AnalyticsTracker.getInstance().trackEventWithParams("ScreenViewed", mapOf("screen" to screenName, "context" to context))
    }
}
