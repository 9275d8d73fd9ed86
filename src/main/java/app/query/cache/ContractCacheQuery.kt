/*
 * Key and order of the cached purchase history, derived from a ContractQuery.
 */
package app.query.cache

import app.query.params.ContractQuery

/** The cached purchase history's key (site and client) and its order, newest start first. */
data class ContractCacheQuery(
    val siteId: String,
    val clientId: String,
    val orderTerms: List<Pair<String, Boolean>>,
)

/**
 * Sorts by start_date descending (false); the dates and syncType are dropped.
 */
fun ContractQuery.toCacheQuery(): ContractCacheQuery =
    ContractCacheQuery(siteId = site.id, clientId = clientId, orderTerms = listOf("start_date" to false))
