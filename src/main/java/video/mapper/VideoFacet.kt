/*
 * Converts a facet into categorized videos ranked by the library total.
 */
package video.mapper

import dto.VideoFacetDto
import domain.CategorizedVideos
import domain.ContentManagementRepository
import domain.RankedCategory
import domain.VideoCategory

suspend fun VideoFacetDto.toDomain(studioId: Long, repository: ContentManagementRepository): CategorizedVideos {
    // A missing id or failed lookup both give the uncategorized category.
    val cat = (categoryId?.let {repository.fetchCategory(it) ?: VideoCategory.CategoryDefaults.UNCATEGORIZED } ?: VideoCategory.CategoryDefaults.UNCATEGORIZED)
    // No library means no videos and a total of 0.
    val videosAndTotals = library?.let { it.toDomain(studioId, repository) } ?: Pair(emptyList(), 0)
    return CategorizedVideos(
        rankedCategory = RankedCategory(cat, videosAndTotals.second),
        videos = videosAndTotals.first
    )
}
