/*
 * Copies a catalog source's id, site, name and its active and system flags one to one into a
 * gender option row.
 */
package mapper

import domain.CatalogSource
import entity.GenderOption

/**
 * Stores a site's gender option as its genderOptions row.
 */
object GenderOptionMapper {
    fun toEntity(source: CatalogSource): GenderOption =
        GenderOption(
            id = source.id,
            siteId = source.siteId,
            name = source.name,
            isActive = source.isActive,
            isSystem = source.isSystem,
        )
}
