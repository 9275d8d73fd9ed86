package app.query

/**
 * A cached country lookup: [comparator] is the sort order as the cache's ORDER BY terms (column,
 * ascending), in the order they apply.
 */
data class CountriesQuery(
    val comparator: List<Pair<String, Boolean>> = listOf(),
)
