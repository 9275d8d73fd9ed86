/*
 * Reports whether any item is stale, checking every item; an empty collection gives false.
 */
package data.dao

fun Collection<Staleable>.anyStale(): Boolean =
    isNotEmpty() && fold(false) { stale, item -> stale or item.isStale() }
