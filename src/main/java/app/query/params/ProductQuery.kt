package app.query.params

/**
 * Which tabs of a site's store are wanted; isFiltered asks the server for the consumer tabs as well.
 */
data class ProductQuery(
    val siteId: Long,
    val isFiltered: Boolean,
)
