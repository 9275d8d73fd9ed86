package app.query

import app.data.entity.CountryEntity

/**
 * A cached province lookup: the provinces of [country], sorted by [comparator], the cache's ORDER
 * BY terms (column, ascending).
 */
data class ProvincesQuery(
    val country: CountryEntity,
    val comparator: List<Pair<String, Boolean>> = listOf(),
)
