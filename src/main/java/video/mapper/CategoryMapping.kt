package video.mapper

import dto.CategoryDto
import domain.CategoryResolver
import domain.RankedCategory
import domain.VideoCategory

/**
 * Resolves the category by id, falling back to the uncategorized category with rank 0.
 */
fun CategoryDto?.toCategory(categories: List<VideoCategory>): RankedCategory {
    // A null receiver, a null id or an id not found in categories all yield UNCATEGORIZED with
    // rank 0; a found category keeps its rank, defaulting to 0.
    return this?.id
            ?.let {
                CategoryResolver.findById(
                    categories,
                    it
                )
            }
        ?.let { RankedCategory(it, this.rank ?: 0)  } ?: RankedCategory(VideoCategory.CategoryDefaults.UNCATEGORIZED, 0)
}
