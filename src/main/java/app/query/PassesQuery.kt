package app.query

/**
 * A cached pass lookup: the user's passes of one kind ([isActive]) at the given sites, read a page
 * ([page] of [pageSize] rows) at a time, [pageCount] pages from that page on.
 */
data class PassesQuery(
    val userId: String,
    val siteId: List<Long>,
    val isActive: Boolean,
    val page: Int,
    val pageSize: Int,
    val pageCount: Int = 1,
)
