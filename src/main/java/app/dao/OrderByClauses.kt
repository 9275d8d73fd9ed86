/*
 * Builds SQL ordering text from (column, ascending) pairs, with each pair becoming "column ASC" or
 * "column DESC" and the pairs joined by commas.
 */
package app.dao

fun Pair<String, Boolean>.buildOrderTerm(): String {
    val (column, ascending) = this
    return "$column ${if (ascending) "ASC" else "DESC"}"
}

fun Iterable<Pair<String, Boolean>>.buildOrderByClause(): String {
    // Empty input returns "" instead of a bare "ORDER BY " prefix.
    if (!iterator().hasNext()) return ""
    return joinToString(prefix = "ORDER BY ", separator = ", ") { it.buildOrderTerm() }
}

fun Iterable<Pair<String, Boolean>>.buildOrderClause(): String {
    if (!iterator().hasNext()) return ""
    return joinToString(separator = ", ") { it.buildOrderTerm() }
}
