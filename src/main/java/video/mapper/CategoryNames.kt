/*
 * Builds a category name set from a name source, filling each missing field from the uncategorized
 * defaults.
 */
package video.mapper

import dto.NameSource
import domain.VideoCategory

fun NameSource.toNameSet(): VideoCategory.CategoryNames {
    val defaults = VideoCategory.CategoryDefaults.UNCATEGORIZED
    return VideoCategory.CategoryNames(
        name = title ?: defaults.title,
        description = description ?: defaults.description,
        iconName = code ?: defaults.code
    )
}
