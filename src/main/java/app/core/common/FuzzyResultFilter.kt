package app.core.common

import java.util.Locale
import matching.StringMatcher
import matching.TextMatch

class FuzzyResultFilter<T>(
    private val matcher: StringMatcher<Double>,
    private val threshold: Double,
    getOriginalValues: () -> List<ResultWrapper.Item<T>>,
    onFilterResults: (results: List<ResultFilter.FilterResult<T>>) -> Unit
) : ResultFilter<T>(getOriginalValues, onFilterResults) {

    override fun filter(constraint: CharSequence): List<ResultFilter.FilterResult<T>> {
        // Only the query is uppercased, so stored values must already be uppercase for contains()
        // and scoring to match.
        val searchedText = constraint.toString().uppercase(Locale.getDefault())

        // Calculate the matcher result for all values for every item
        val totalResults = getOriginalValues().map { item ->
            val resultMap = item.values.associate {
                // Calculate the matched percentage on the original string
                val matchedPercentage = TextMatch(matcher, searchedText).score(it)
                // Give a boost if the string contains the exact searched text
                val boost = if (it.contains(searchedText)) 1 - (matchedPercentage * 0.5) else 0.0
                it to (matchedPercentage + boost)
            }
            ResultFilter.FilterResult(item, resultMap)
        }

        // Capture all items that have a very high probability being the one searched
        var finalResults = totalResults.filter { item -> item.score >= 0.9 }

        // If there are no good or excellent matches, get those that have a potential match
        if(finalResults.isEmpty()) {
            // Fallback uses a strict comparison, so a score equal to threshold is dropped; an
            // empty list can still result.
            finalResults = totalResults.filter { item -> item.score > threshold }
        }

        return finalResults
    }
}
