package app.params

/** Whose passes an account summary is asked for: the user, the site, and which kind of passes. */
data class AccountSummaryRequest(
    val userId: String,
    val siteId: String,
    val type: String,
)
