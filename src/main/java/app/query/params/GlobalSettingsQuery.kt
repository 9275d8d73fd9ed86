package app.query.params

/**
 * Which locations app.data.GlobalSettingsRepository lists: the owner whose gyms the server lists,
 * the cache's ORDER BY terms (column, ascending) in the order they apply, and how many cached rows
 * at most (-1: all).
 */
data class GlobalSettingsQuery(
    val ownerId: Int,
    val orderBy: List<Pair<String, Boolean>> = listOf(),
    val limit: Int = -1,
)
