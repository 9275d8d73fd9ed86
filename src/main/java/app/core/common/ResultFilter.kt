/*
 * An abstract search base: subclasses implement filter, and search sends empty input straight to
 * the full unscored list.
 */
package app.core.common

/**
 * Filters the items of [getOriginalValues] by a search text: [filter] picks the results, and
 * [search] hands them to [onFilterResults]. An empty search gives every item.
 */
abstract class ResultFilter<T>(
    protected val getOriginalValues: () -> List<ResultWrapper.Item<T>>,
    private val onFilterResults: (results: List<FilterResult<T>>) -> Unit
) {

    abstract fun filter(constraint: CharSequence): List<FilterResult<T>>

    fun search(constraint: CharSequence) {
        // An empty constraint skips filter, so subclasses never see empty text.
        onFilterResults(if (constraint.isEmpty()) getResults() else filter(constraint))
    }

    /**
     * Every item, unscored.
     */
    protected fun getResults(): List<FilterResult<T>> =
        getOriginalValues().map { FilterResult(it, emptyMap()) }

    /**
     * [scores] holds the score of each of the item's values; the item scores its best value.
     */
    class FilterResult<T>(val item: ResultWrapper.Item<T>, val scores: Map<String, Double>) {
        /**
         * An item with no scores gets 0.0. For example, scores a=0.4 and b=0.9 give 0.9.
         */
        val score: Double = scores.values.maxOrNull() ?: 0.0
    }
}
