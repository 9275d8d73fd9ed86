/*
 * Fixes one searched text and scores each candidate against it, always passing the searched text
 * first.
 */
package matching

/**
 * Scores texts against [searchedText] with [matcher].
 */
class TextMatch(private val matcher: StringMatcher<Double>, private val searchedText: String) {
    fun score(text: String): Double = matcher.match(searchedText, text)
}
