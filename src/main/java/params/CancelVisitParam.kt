package params

/** The visit to cancel: the site key it is booked under, and its id. */
data class CancelVisitParam(val visitKey: String, val visitId: Long)
