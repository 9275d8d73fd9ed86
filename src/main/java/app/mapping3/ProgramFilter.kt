/*
 * Returns the first entry whose name matches ignoring case; a null name matches nothing.
 */
package app.mapping3

import domain.CatalogSource

fun List<CatalogSource>.findByName(name: String?): CatalogSource? {
    return firstOrNull { name?.equals(it.name, ignoreCase = true) == true }
}
