package app.query.params

import java.util.Date

/**
 * Which contracts app.data.ContractRepository streams: the client's purchases at the site sold
 * between [startDate] and [endDate]; [syncType] 1 replaces the cached history with the fetched one,
 * any other value adds to it.
 */
data class ContractQuery(
    val clientId: String,
    val site: Site,
    val startDate: Date,
    val endDate: Date,
    val syncType: Int,
) {
    /** The site the history is read at, by the id the purchase history service takes. */
    data class Site(val id: String)
}
