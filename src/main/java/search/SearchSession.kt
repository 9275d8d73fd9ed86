/*
 * Holds one process-wide search state; JvmStatic exposes both properties to Java as static
 * accessors.
 */
package search

/**
 * The class search in progress: its id while one is active, [NO_SEARCH] otherwise.
 */
object SearchSession {
    const val NO_SEARCH = -1

    @JvmStatic
    var searchId: Int = NO_SEARCH

    @JvmStatic
    var isSearchActive: Boolean = false
}
