package app.model

/**
 * A client's rank in one of the site's programs: its title and order, and the classes attended
 * toward the next rank out of those it requires.
 */
data class ClientRank(
    val programName: String,
    val rankTitle: String?,
    val rankOrder: Int,
    val classCount: Int,
    val requiredClassCount: Int,
    val status: String?,
)
