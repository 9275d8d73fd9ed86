package tracking

import app.support.AnalyticsTracker

/** Where the screens' events are tracked: the app's analytics. */
class TrackingContext private constructor(val analytics: AnalyticsTracker) {
    companion object {
        @JvmStatic
        fun currentContext(): TrackingContext = TrackingContext(AnalyticsTracker.getInstance())
    }
}
