package params

/** The visit whose cancellation state is asked for. */
data class VisitCancellationParam(val visitId: Long)
