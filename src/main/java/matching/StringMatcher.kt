/*
 * One comparison function, declared as a fun interface so that a lambda can serve as a matcher.
 */
package matching

/**
 * Compares two texts and tells how alike they are.
 */
fun interface StringMatcher<T> {
    fun match(first: String, second: String): T
}
