package app.request

/**
 * A call of the user visits endpoint: the path id, the query parameters and the orderBy entries.
 */
data class UserVisitsRequest(
    val siteId: String,
    val queryParams: Map<String, String>,
    val ids: List<String>,
)
