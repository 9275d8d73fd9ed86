/*
 * Builds a CatalogSource from a gender option, with the site id supplied by the caller.
 */
package app.mapping3

import app.model.GenderOption
import domain.CatalogSource

fun GenderOption.toLocation(siteId: Int): CatalogSource {
    return CatalogSource(
        id = id,
        siteId = siteId,
        name = name,
        isActive = isActive,
        isSystem = isSystem,
    )
}
