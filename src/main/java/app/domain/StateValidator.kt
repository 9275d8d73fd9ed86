package app.domain

/** Whether a class takes spot reservations: Known with its number of spots, or Unknown. */
sealed class StateValidator {
    data class Known(val spotCount: Int) : StateValidator()

    object Unknown : StateValidator()
}
