package app.core.common

/**
 * Entries of a searchable list.
 */
sealed class ResultWrapper<out T> {
    /**
     * [value] is found by any of [values], the texts a search is matched against.
     */
    data class Item<T>(val value: T, val values: List<String>) : ResultWrapper<T>()
}
