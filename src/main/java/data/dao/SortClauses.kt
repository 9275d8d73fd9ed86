/*
 * Builds SQL ORDER BY text from (column, ascending) pairs: [("name", true), ("id", false)] gives
 * ORDER BY name ASC, id DESC, and no pairs give an empty string.
 */
package data.dao

fun Iterable<Pair<String, Boolean>>.toOrderByClause(): String =
    if (iterator().hasNext()) {
        joinToString(
            separator = ", ",
            prefix = "ORDER BY ",
            transform = { it.toSortTerm() }
        )
    } else ""

fun Pair<String, Boolean>.toSortTerm() = "$first ${
    when {
        second -> "ASC"
        else -> "DESC"
    }
}"
