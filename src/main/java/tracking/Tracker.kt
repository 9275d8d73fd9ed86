package tracking

/** Screen views. */
object Tracker {
    fun track(context: TrackingContext, screenName: String) {
        context.analytics.trackEventWithParams("ScreenViewed", mapOf("screen" to screenName))
    }
}
