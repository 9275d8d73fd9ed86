/*
 * Builds the cache query for a site's tabs.
 */
package app.mapping

import app.query.params.ProductQuery

/** Turns a tab query into the cache's: the site's rows, in the tabs' own sort order. */
object ParamMapper {
    /**
     * Always a single filter, sort_order ascending; only the query's site id is read.
     */
    fun map(query: ProductQuery): TabsCacheQuery =
        TabsCacheQuery(siteId = query.siteId, filters = listOf("sort_order" to true))
}

/** The cached tabs of a site, ordered by the given columns (true: ascending). */
data class TabsCacheQuery(
    val siteId: Long,
    val filters: List<Pair<String, Boolean>>,
)
