/*
 * Holds a country sort order and derives an in-memory comparator from it. Each (field, ascending)
 * term becomes a comparator that reads either id or name. Terms are chained with then, so later
 * terms only break ties left by earlier ones.
 */
package app.query.params

import app.api.model.Country
import app.domain.CountrySortField

data class FindCountriesParam(
    val sortOrder: List<Pair<CountrySortField, Boolean>> = listOf(),
) {
    private class AscendingCountryComparator(
        private val orderTerm: Pair<CountrySortField, Boolean>,
    ) : Comparator<Country> {
        /**
         * compareValues orders by the natural order of the chosen field and ranks a null value
         * before any non-null one.
         */
        override fun compare(c1: Country, c2: Country): Int =
            compareValues(
                when (orderTerm.first) {
                    CountrySortField.ID -> c1.id
                    CountrySortField.NAME -> c1.name
                },
                when (orderTerm.first) {
                    CountrySortField.ID -> c2.id
                    CountrySortField.NAME -> c2.name
                }
            )
    }

    private class DescendingCountryComparator(
        private val orderTerm: Pair<CountrySortField, Boolean>,
    ) : Comparator<Country> {
        /**
         * Passing c2 before c1 reverses the ascending order.
         */
        override fun compare(c1: Country, c2: Country): Int =
            compareValues(
                when (orderTerm.first) {
                    CountrySortField.ID -> c2.id
                    CountrySortField.NAME -> c2.name
                },
                when (orderTerm.first) {
                    CountrySortField.ID -> c1.id
                    CountrySortField.NAME -> c1.name
                }
            )
    }

    // Chains one comparator per sort term; null when there is no sort order
    val comparator: Comparator<Country>? =
        sortOrder
            .map {
                // Example: [(NAME, true), (ID, false)] sorts by name A to Z, then equal names by
                // id, highest first.
                if (it.second) AscendingCountryComparator(it) else DescendingCountryComparator(it)
            }
            .reduceOrNull { acc, next -> acc.then(next) }

}
