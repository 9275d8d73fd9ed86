/*
 * Carries site, optional location and user, and paging values for a contracts query.
 */
package app.query.params

data class FindContractsParam(
    val siteId: Long,
    val locationId: Int?,
    val page: Int,
    val count: Int,
    val userId: String?
)
