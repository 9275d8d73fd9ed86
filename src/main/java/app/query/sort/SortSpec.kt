/*
 * Wraps ORDER BY terms; toSpec builds one from a settings query's orderBy list.
 */
package app.query.sort

import app.query.params.GlobalSettingsQuery

/** The sort order of a cached list: its ORDER BY terms (column, ascending). */
class SortSpec(private val terms: List<Pair<String, Boolean>>) {
    fun orders(): List<Pair<String, Boolean>> = terms
}

fun GlobalSettingsQuery.toSpec(): SortSpec = SortSpec(orderBy)
