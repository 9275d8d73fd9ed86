package app.params

/** Whose passes an account summary is asked for: the site, and which kind of passes. */
data class AccountSummaryRequest(
    val siteId: String,
    val type: String,
)
