/*
 * Copies the items into a list, sorting only when a comparator is given.
 */
package core.data

fun <T> Iterable<T>.sortList(comparator: Comparator<in T>?): List<T> {
    return if (comparator == null) {
        toList()
    } else {
        sortedWith(comparator)
    }
}
