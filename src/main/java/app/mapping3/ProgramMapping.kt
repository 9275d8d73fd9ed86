/*
 * Copies an entity gender option into a CatalogSource field by field, including its own site id.
 */
package app.mapping3

import domain.CatalogSource
import entity.GenderOption

fun GenderOption.toProgram(): CatalogSource {
    return CatalogSource(
        id = id,
        siteId = siteId,
        name = name,
        isActive = isActive,
        isSystem = isSystem,
    )
}
