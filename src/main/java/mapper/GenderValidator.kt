/*
 * Builds a ranked category from a cached row pair: the category's id, name, description and icon,
 * with the studio's rank for it.
 */
package mapper

import domain.RankedCategory
import domain.VideoCategory

/** Cached studio category rows to ranked categories. */
object GenderValidator {
    fun toRankedCategory(view: entity.StudioCategoryView): RankedCategory = RankedCategory(
        view.category.let { VideoCategory(it.id, it.name, it.description, it.iconName) },
        view.studioCategory.rank,
    )
}
