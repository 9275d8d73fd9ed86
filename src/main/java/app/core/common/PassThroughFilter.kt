/*
 * A ResultFilter that ignores the search text and hands back whatever getResults supplies.
 */
package app.core.common

class PassThroughFilter<T>(
    getOriginalValues: () -> List<ResultWrapper.Item<T>>,
    onFilterResults: (results: List<ResultFilter.FilterResult<T>>) -> Unit
) : ResultFilter<T>(getOriginalValues, onFilterResults) {

    /**
     * Because constraint is never read, every query returns the same list.
     */
    override fun filter(constraint: CharSequence): List<ResultFilter.FilterResult<T>> =
        getResults()
}
