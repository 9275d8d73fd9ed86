package app.api.model

/** A member's account summary: the passes they hold. */
data class AccountSummary(
    val passes: List<Pass>,
)
