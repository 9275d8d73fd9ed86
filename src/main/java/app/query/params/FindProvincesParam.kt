/*
 * Pairs a Country with a province sort order and derives a Comparator<Province> from the sort
 * order alone. Each (field, ascending) term becomes a comparator on id or name. Terms are chained
 * with then, so each later term only decides provinces that are equal on all earlier terms.
 */
package app.query.params

import app.api.model.Country
import app.model.Province
import app.domain.ProvinceSortField

data class FindProvincesParam(
    val country: Country,
    val sortOrder: List<Pair<ProvinceSortField, Boolean>> = listOf(),
) {
    private class AscendingProvinceComparator(
        private val orderTerm: Pair<ProvinceSortField, Boolean>,
    ) : Comparator<Province> {
        /**
         * Compares c1's chosen field with c2's using compareValues, which puts null before any
         * non-null value.
         */
        override fun compare(c1: Province, c2: Province): Int =
            compareValues(
                when (orderTerm.first) {
                    ProvinceSortField.ID -> c1.id
                    ProvinceSortField.NAME -> c1.name
                },
                when (orderTerm.first) {
                    ProvinceSortField.ID -> c2.id
                    ProvinceSortField.NAME -> c2.name
                }
            )
    }

    private class DescendingProvinceComparator(
        private val orderTerm: Pair<ProvinceSortField, Boolean>,
    ) : Comparator<Province> {
        /**
         * Passing c2 before c1 reverses the ascending result.
         */
        override fun compare(c1: Province, c2: Province): Int =
            compareValues(
                when (orderTerm.first) {
                    ProvinceSortField.ID -> c2.id
                    ProvinceSortField.NAME -> c2.name
                },
                when (orderTerm.first) {
                    ProvinceSortField.ID -> c1.id
                    ProvinceSortField.NAME -> c1.name
                }
            )
    }

    // Chains one comparator per sort term; null when there is no sort order
    val comparator: Comparator<Province>? =
        sortOrder
            .map {
                // Example: [(ID, false)] puts province ids 9, 4, 1 in that order, and an empty
                // sortOrder leaves the comparator null.
                if (it.second) AscendingProvinceComparator(it) else DescendingProvinceComparator(it)
            }
            .reduceOrNull { acc, next -> acc.then(next) }

}
